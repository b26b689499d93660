/*
 * Mutable, serializable bean that carries details about the client device and app, such as
 * versions, brand, model, network address and several identifiers. Every field starts as null and
 * changes only through its plain getter and setter pair. No method checks, trims or cross-checks
 * values, so callers must fill in whatever fields the receiver needs and keep related fields
 * consistent themselves.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientDevice implements Serializable {

    /**
     * A fixed UID lets serialized instances still load after fields are added or removed, because
     * Java serialization only rejects a stream whose UID differs from the class's value.
     */
    private static final long serialVersionUID = -1L;

    private String appKey;
    private String appVer;
    private String brand;
    private String clientAppCode;
    private String clientBizId;
    /**
     * This is the only non-String data field, and as a boxed Integer it can be null.
     */
    private Integer clientFlag;
    private String clientType;
    private String deviceId;
    private String idfa;
    private String ip;
    private String model;
    private String oaid;
    private String os;
    private String osVer;
    private String pkgName;
    /**
     * The port is kept as text, so no numeric range is enforced; a value such as "abc" or "70000"
     * is stored unchanged.
     */
    private String port;
    private String refer;
    private String sdkVer;
    private String umid;
    private String umidToken;
    private String userAgent;
    private String utdid;

    public String getAppKey() {
        return appKey;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getBrand() {
        return brand;
    }

    public String getClientAppCode() {
        return clientAppCode;
    }

    public String getClientBizId() {
        return clientBizId;
    }

    /**
     * The result may be null when the flag was never set, and unboxing it into an int would then
     * throw a NullPointerException.
     */
    public Integer getClientFlag() {
        return clientFlag;
    }

    public String getClientType() {
        return clientType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIp() {
        return ip;
    }

    public String getModel() {
        return model;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPort() {
        return port;
    }

    public String getRefer() {
        return refer;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getUmid() {
        return umid;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUtdid() {
        return utdid;
    }

    /**
     * Like every setter here, it stores the argument as given, including null or an empty string,
     * and overwrites any earlier value.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setClientAppCode(String clientAppCode) {
        this.clientAppCode = clientAppCode;
    }

    public void setClientBizId(String clientBizId) {
        this.clientBizId = clientBizId;
    }

    public void setClientFlag(Integer clientFlag) {
        this.clientFlag = clientFlag;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }
}
