/*
 * Carries the client-side description attached to a request: operating system and version,
 * package, network and browser details, and several device identifiers, all as nullable strings.
 * BaseUserRequestDTO.build() sets seven of them: deviceId, os, osVer, deviceAppName, deviceKey,
 * sdkVer and utdid. pkgName, sourceIp, userAgent, referer, umid and serverName stay null unless a
 * caller sets them. Each getter and setter first checks InstrumentAPI.support for its string id.
 * When that check accepts it, the call goes with this and any argument to
 * $surgeonFlag.surgeon$dispatch instead of touching the field.
 */
package cn.selberix.ieu.member.service;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

/**
 * 客户端信息
 */
public class ClientInfoDTO implements Serializable {

    /**
     * Fixed stream version; keep it so earlier serialized forms stay readable.
     */
    private static final long serialVersionUID = -324901848949161454L;
    /**
     * Shared by every instance and static, so it is outside the serialized form; each accessor
     * consults it before its field access.
     */
    private static transient ISurgeon $surgeonFlag = null;
    /**
     * 系统类型
     * 例如Windows、Linux、Android、IOS; PC、H5的用户可不传此字段
     */
    private String os;

    /**
     * 系统版本
     * 例如 Windows10;Android8.1.2; ios13.2.1; PC、H5的用户不传此字段
     */
    private String osVer;

    /**
     * 包名
     * 例如安卓（apk）、IOS（ipa）包名 ; PC、H5的用户不传此字段
     */
    private String pkgName;

    /**
     * 源IP
     */
    private String sourceIp;

    /**
     * 浏览器UA
     * PC、H5用户需要传，移动端不传此字段
     */
    private String userAgent;

    /**
     * 来源地址
     * pc、h5的用户传入referer字段
     */
    private String referer;

    /**
     * 客户端提供的唯一标识
     */
    private String deviceId;

    /**
     * 设备名称
     * 例如：IOS或安卓（apk）研发上报设备标记记, pc，h5调用不需要
     */
    private String deviceAppName;

    /**
     * build() sets this to Env's mTopAppKey, the same value BizSceneDTO.appKey receives.
     */
    private String deviceKey;

    /**
     * Umid
     */
    private String umid;

    /**
     * Utdid
     */
    private String utdid;

    /**
     * sdkVer
     */
    private String sdkVer;

    /**
     * serverName
     */
    private String serverName;

    /**
     * @return the deviceAppName
     */
    public String getDeviceAppName() {
        // Returns Env's appName when the object came from build(), otherwise whatever was last
        // set, or null.
        if (InstrumentAPI.support($surgeonFlag, "-1564575278")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1564575278", new Object[]{this});
        }
        return deviceAppName;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        // For an object from build() this equals getUtdid(), since both are set from Env's utdId.
        if (InstrumentAPI.support($surgeonFlag, "2112259275")) {
            return (String) $surgeonFlag.surgeon$dispatch("2112259275", new Object[]{this});
        }
        return deviceId;
    }

    /**
     * @return the deviceKey
     */
    public String getDeviceKey() {
        if (InstrumentAPI.support($surgeonFlag, "-1143278107")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1143278107", new Object[]{this});
        }
        return deviceKey;
    }

    /**
     * @return the os
     */
    public String getOs() {
        // build() stores the literal "Android" here.
        if (InstrumentAPI.support($surgeonFlag, "169705566")) {
            return (String) $surgeonFlag.surgeon$dispatch("169705566", new Object[]{this});
        }
        return os;
    }

    /**
     * When filled by build(), this holds the API level as decimal text, for example "33", rather
     * than a name-and-version string.
     */
    public String getOsVer() {
        if (InstrumentAPI.support($surgeonFlag, "1619928667")) {
            return (String) $surgeonFlag.surgeon$dispatch("1619928667", new Object[]{this});
        }
        return osVer;
    }

    /**
     * @return the pkgName
     */
    public String getPkgName() {
        // Not set by build(); null unless setPkgName was called.
        if (InstrumentAPI.support($surgeonFlag, "-860805773")) {
            return (String) $surgeonFlag.surgeon$dispatch("-860805773", new Object[]{this});
        }
        return pkgName;
    }

    /**
     * @return the referer
     */
    public String getReferer() {
        // Not set by build(); null unless setReferer was called.
        if (InstrumentAPI.support($surgeonFlag, "-1324307159")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1324307159", new Object[]{this});
        }
        return referer;
    }

    /**
     * @return the sdkVer
     */
    public String getSdkVer() {
        // From build() this is the literal "1.1.0", fixed in code rather than read at runtime.
        if (InstrumentAPI.support($surgeonFlag, "-2112950397")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2112950397", new Object[]{this});
        }
        return sdkVer;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        // Not set by build(); null unless setServerName was called.
        if (InstrumentAPI.support($surgeonFlag, "-1934594328")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1934594328", new Object[]{this});
        }
        return serverName;
    }

    /**
     * @return the sourceIp
     */
    public String getSourceIp() {
        // Not set by build(); null unless setSourceIp was called.
        if (InstrumentAPI.support($surgeonFlag, "307592924")) {
            return (String) $surgeonFlag.surgeon$dispatch("307592924", new Object[]{this});
        }
        return sourceIp;
    }

    /**
     * @return the umid
     */
    public String getUmid() {
        // Not set by build(); null unless setUmid was called.
        if (InstrumentAPI.support($surgeonFlag, "-206218515")) {
            return (String) $surgeonFlag.surgeon$dispatch("-206218515", new Object[]{this});
        }
        return umid;
    }

    /**
     * @return the userAgent
     */
    public String getUserAgent() {
        // Not set by build(); null unless setUserAgent was called.
        if (InstrumentAPI.support($surgeonFlag, "1446154550")) {
            return (String) $surgeonFlag.surgeon$dispatch("1446154550", new Object[]{this});
        }
        return userAgent;
    }

    /**
     * @return the utdid
     */
    public String getUtdid() {
        if (InstrumentAPI.support($surgeonFlag, "-299802052")) {
            return (String) $surgeonFlag.surgeon$dispatch("-299802052", new Object[]{this});
        }
        return utdid;
    }

    /**
     * @param deviceAppName the deviceAppName to set
     */
    public void setDeviceAppName(String deviceAppName) {
        // Setters store the reference as given, with no null or format check; a later call simply
        // overwrites the earlier value.
        if (InstrumentAPI.support($surgeonFlag, "1169110244")) {
            $surgeonFlag.surgeon$dispatch("1169110244", new Object[]{this, deviceAppName});
            return;
        }
        this.deviceAppName = deviceAppName;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        // Setting this does not update utdid, so after build() the two can differ if only one is
        // changed.
        if (InstrumentAPI.support($surgeonFlag, "1173200243")) {
            $surgeonFlag.surgeon$dispatch("1173200243", new Object[]{this, deviceId});
            return;
        }
        this.deviceId = deviceId;
    }

    /**
     * @param deviceKey the deviceKey to set
     */
    public void setDeviceKey(String deviceKey) {
        if (InstrumentAPI.support($surgeonFlag, "1247879473")) {
            $surgeonFlag.surgeon$dispatch("1247879473", new Object[]{this, deviceKey});
            return;
        }
        this.deviceKey = deviceKey;
    }

    /**
     * @param os the os to set
     */
    public void setOs(String os) {
        if (InstrumentAPI.support($surgeonFlag, "-192742592")) {
            $surgeonFlag.surgeon$dispatch("-192742592", new Object[]{this, os});
            return;
        }
        this.os = os;
    }

    /**
     * No format is enforced; whatever text is passed is stored, whether or not it matches the
     * API-level form build() uses.
     */
    public void setOsVer(String osVer) {
        if (InstrumentAPI.support($surgeonFlag, "1169548667")) {
            $surgeonFlag.surgeon$dispatch("1169548667", new Object[]{this, osVer});
            return;
        }
        this.osVer = osVer;
    }

    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName) {
        if (InstrumentAPI.support($surgeonFlag, "1763538531")) {
            $surgeonFlag.surgeon$dispatch("1763538531", new Object[]{this, pkgName});
            return;
        }
        this.pkgName = pkgName;
    }

    /**
     * @param referer the referer to set
     */
    public void setReferer(String referer) {
        if (InstrumentAPI.support($surgeonFlag, "279897453")) {
            $surgeonFlag.surgeon$dispatch("279897453", new Object[]{this, referer});
            return;
        }
        this.referer = referer;
    }

    /**
     * @param sdkVer the sdkVer to set
     */
    public void setSdkVer(String sdkVer) {
        if (InstrumentAPI.support($surgeonFlag, "1822922427")) {
            $surgeonFlag.surgeon$dispatch("1822922427", new Object[]{this, sdkVer});
            return;
        }
        this.sdkVer = sdkVer;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(String serverName) {
        if (InstrumentAPI.support($surgeonFlag, "-1952765450")) {
            $surgeonFlag.surgeon$dispatch("-1952765450", new Object[]{this, serverName});
            return;
        }
        this.serverName = serverName;
    }

    /**
     * @param sourceIp the sourceIp to set
     */
    public void setSourceIp(String sourceIp) {
        if (InstrumentAPI.support($surgeonFlag, "1063118210")) {
            $surgeonFlag.surgeon$dispatch("1063118210", new Object[]{this, sourceIp});
            return;
        }
        this.sourceIp = sourceIp;
    }

    /**
     * @param umid the umid to set
     */
    public void setUmid(String umid) {
        if (InstrumentAPI.support($surgeonFlag, "1904403857")) {
            $surgeonFlag.surgeon$dispatch("1904403857", new Object[]{this, umid});
            return;
        }
        this.umid = umid;
    }

    /**
     * @param userAgent the userAgent to set
     */
    public void setUserAgent(String userAgent) {
        if (InstrumentAPI.support($surgeonFlag, "-84086784")) {
            $surgeonFlag.surgeon$dispatch("-84086784", new Object[]{this, userAgent});
            return;
        }
        this.userAgent = userAgent;
    }

    /**
     * @param utdid the utdid to set
     */
    public void setUtdid(String utdid) {
        // Independent of deviceId; set both if they should stay equal.
        if (InstrumentAPI.support($surgeonFlag, "1787438522")) {
            $surgeonFlag.surgeon$dispatch("1787438522", new Object[]{this, utdid});
            return;
        }
        this.utdid = utdid;
    }
}
