/*
 * Holds descriptive strings about a calling client in a serializable bean: platform and SDK
 * details, package and device identifiers, and the server name with user agent. Every field starts
 * null and changes only through its getter and setter pair. Nothing here checks or derives values,
 * so any mix of nulls or empty strings is accepted, and the class imposes no order on the setter
 * calls.
 */
package cn.selberix.ieu.rnrp.mtop;

import java.io.Serializable;

public class ClientInfoDTO implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -324901848949161454L;

    /**
     * Platform fields: operating system, its version, referer and SDK version, each stored exactly
     * as given.
     */
    private String os;
    private String osVer;
    private String referer;
    private String sdkVer;

    /**
     * Identifier fields for the package and device; the setters accept null or empty strings
     * without checks.
     */
    private String pkgName;
    private String deviceId;
    private String deviceAppName;
    private String deviceKey;
    private String utdid;
    private String umid;

    private String serverName;
    private String userAgent;

    public String getDeviceAppName() {
        return deviceAppName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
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

    public String getReferer() {
        return referer;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUtdid() {
        return utdid;
    }

    public void setDeviceAppName(String deviceAppName) {
        this.deviceAppName = deviceAppName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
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

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }
}
