/*
 * Holds the parameters for the account connect relation get API as an IMTOPDataObject bean.
 * API_NAME and VERSION start as fixed strings and NEED_ECODE and NEED_SESSION start false. Each of
 * the other twenty-two string fields starts null until its setter runs. Every accessor copies the
 * static ISurgeon into a local and asks InstrumentAPI.support whether that accessor's key is
 * handled. If it is, the accessor returns or discards the surgeon$dispatch result instead of
 * touching the field.
 */
package cn.selberix.ieu.accountlink.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIeuMemberAccountConnectRelationGetRequest implements IMTOPDataObject {
    /**
     * Each accessor reads this once into a local, so the support check and the dispatch use the
     * same reference.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * API_NAME and VERSION are instance fields, not constants, so setAPI_NAME and setVERSION can
     * change them for a single object.
     */
    private String API_NAME = "mtop.ieu.member.account.connect.relation.get";
    private String VERSION = "1.0";
    /**
     * Both flags default to false, and within this class only their setters write them.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String referer = null;
    private String os = null;
    private String umid = null;
    private String utdid = null;
    private String ip = null;
    private String deviceAppName = null;
    private String deviceKey = null;
    private String serverName = null;
    private String userAgent = null;
    private String windowFeature = null;
    private String sessionId = null;
    private String deviceId = null;
    private String osVer = null;
    private String sid = null;
    private String uid = null;
    private String requestId = null;
    private String pkgName = null;
    private String bizId = null;
    private String sceneId = null;
    private String sdkVer = null;
    private String appKey = null;
    private String targetBizId = null;

    /**
     * Returns the initializer's API name unless setAPI_NAME replaced it; when the key is
     * supported, it returns the dispatcher's String instead.
     */
    public String getAPI_NAME() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-318628219")) {
            return (String) iSurgeon.surgeon$dispatch("-318628219", new Object[]{this});
        }
        return this.API_NAME;
    }

    /**
     * Null until setAppKey stores a value. The dispatched result is cast to String, so a handler
     * returning another type throws ClassCastException.
     */
    public String getAppKey() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-986180365")) {
            return (String) iSurgeon.surgeon$dispatch("-986180365", new Object[]{this});
        }
        return this.appKey;
    }

    /**
     * Returns bizId as last stored, with no defaulting or check for empty strings.
     */
    public String getBizId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1041739119")) {
            return (String) iSurgeon.surgeon$dispatch("1041739119", new Object[]{this});
        }
        return this.bizId;
    }

    /**
     * When this key is supported, the deviceAppName field is not read at all.
     */
    public String getDeviceAppName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1383738633")) {
            return (String) iSurgeon.surgeon$dispatch("-1383738633", new Object[]{this});
        }
        return this.deviceAppName;
    }

    /**
     * Returns deviceId exactly as set, null by default.
     */
    public String getDeviceId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2008762502")) {
            return (String) iSurgeon.surgeon$dispatch("2008762502", new Object[]{this});
        }
        return this.deviceId;
    }

    /**
     * The dispatch array holds only this, since getters take no arguments.
     */
    public String getDeviceKey() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-56710774")) {
            return (String) iSurgeon.surgeon$dispatch("-56710774", new Object[]{this});
        }
        return this.deviceKey;
    }

    /**
     * Returns the ip field as stored; no format check happens here.
     */
    public String getIp() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1474636828")) {
            return (String) iSurgeon.surgeon$dispatch("1474636828", new Object[]{this});
        }
        return this.ip;
    }

    /**
     * Returns the os string, null until setOs runs.
     */
    public String getOs() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1529713575")) {
            return (String) iSurgeon.surgeon$dispatch("-1529713575", new Object[]{this});
        }
        return this.os;
    }

    /**
     * Returns osVer, which is a separate field from os with its own setter.
     */
    public String getOsVer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-996182912")) {
            return (String) iSurgeon.surgeon$dispatch("-996182912", new Object[]{this});
        }
        return this.osVer;
    }

    /**
     * Returns pkgName, null unless it has been set.
     */
    public String getPkgName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1906802264")) {
            return (String) iSurgeon.surgeon$dispatch("1906802264", new Object[]{this});
        }
        return this.pkgName;
    }

    /**
     * Returns referer, which is initialized to null explicitly, like the other optional strings.
     */
    public String getReferer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1443300878")) {
            return (String) iSurgeon.surgeon$dispatch("1443300878", new Object[]{this});
        }
        return this.referer;
    }

    /**
     * Returns this object's requestId, which is independent of the requestId field in the response
     * class.
     */
    public String getRequestId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "701702891")) {
            return (String) iSurgeon.surgeon$dispatch("701702891", new Object[]{this});
        }
        return this.requestId;
    }

    /**
     * Returns sceneId, kept apart from bizId and targetBizId.
     */
    public String getSceneId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1207924056")) {
            return (String) iSurgeon.surgeon$dispatch("-1207924056", new Object[]{this});
        }
        return this.sceneId;
    }

    /**
     * Returns sdkVer, null by default.
     */
    public String getSdkVer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1608030722")) {
            return (String) iSurgeon.surgeon$dispatch("-1608030722", new Object[]{this});
        }
        return this.sdkVer;
    }

    /**
     * Returns serverName as last stored.
     */
    public String getServerName() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1684221923")) {
            return (String) iSurgeon.surgeon$dispatch("1684221923", new Object[]{this});
        }
        return this.serverName;
    }

    /**
     * Returns sessionId, which is independent of NEED_SESSION; setting one does not change the
     * other.
     */
    public String getSessionId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "631497650")) {
            return (String) iSurgeon.surgeon$dispatch("631497650", new Object[]{this});
        }
        return this.sessionId;
    }

    /**
     * Returns sid, a field distinct from sessionId.
     */
    public String getSid() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "914623023")) {
            return (String) iSurgeon.surgeon$dispatch("914623023", new Object[]{this});
        }
        return this.sid;
    }

    /**
     * Returns targetBizId, stored separately from bizId.
     */
    public String getTargetBizId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "919939166")) {
            return (String) iSurgeon.surgeon$dispatch("919939166", new Object[]{this});
        }
        return this.targetBizId;
    }

    /**
     * Returns uid as stored, null until setUid runs.
     */
    public String getUid() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-890815311")) {
            return (String) iSurgeon.surgeon$dispatch("-890815311", new Object[]{this});
        }
        return this.uid;
    }

    /**
     * Returns umid; umid and utdid are two distinct fields.
     */
    public String getUmid() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1260440536")) {
            return (String) iSurgeon.surgeon$dispatch("-1260440536", new Object[]{this});
        }
        return this.umid;
    }

    /**
     * Returns userAgent as stored, with no parsing.
     */
    public String getUserAgent() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1762245413")) {
            return (String) iSurgeon.surgeon$dispatch("-1762245413", new Object[]{this});
        }
        return this.userAgent;
    }

    /**
     * Returns utdid, null until setUtdid runs.
     */
    public String getUtdid() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1379053665")) {
            return (String) iSurgeon.surgeon$dispatch("1379053665", new Object[]{this});
        }
        return this.utdid;
    }

    /**
     * Returns the initializer's version string until setVERSION replaces it.
     */
    public String getVERSION() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1119045063")) {
            return (String) iSurgeon.surgeon$dispatch("-1119045063", new Object[]{this});
        }
        return this.VERSION;
    }

    /**
     * Returns windowFeature as stored.
     */
    public String getWindowFeature() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2033678023")) {
            return (String) iSurgeon.surgeon$dispatch("2033678023", new Object[]{this});
        }
        return this.windowFeature;
    }

    /**
     * The dispatched value is cast to Boolean and unboxed, so a handler must return a non-null
     * Boolean or this call throws.
     */
    public boolean isNEED_ECODE() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1166920666")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1166920666", new Object[]{this})).booleanValue();
        }
        return this.NEED_ECODE;
    }

    /**
     * Follows the same unboxing rule as isNEED_ECODE; without dispatch it returns the field, false
     * by default.
     */
    public boolean isNEED_SESSION() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1608681942")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1608681942", new Object[]{this})).booleanValue();
        }
        return this.NEED_SESSION;
    }

    /**
     * Accepts any string, and a null API name is stored as is.
     */
    public void setAPI_NAME(String apiName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1169868039")) {
            iSurgeon.surgeon$dispatch("-1169868039", new Object[]{this, apiName});
            return;
        }
        this.API_NAME = apiName;
    }

    /**
     * When the key is supported, the dispatcher receives this and appKey, and the field keeps its
     * old value.
     */
    public void setAppKey(String appKey) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1901912245")) {
            iSurgeon.surgeon$dispatch("-1901912245", new Object[]{this, appKey});
            return;
        }
        this.appKey = appKey;
    }

    /**
     * Stores the bizId reference without trimming or validation.
     */
    public void setBizId(String bizId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "425541863")) {
            iSurgeon.surgeon$dispatch("425541863", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    /**
     * Overwrites deviceAppName, so a second call replaces the earlier value.
     */
    public void setDeviceAppName(String deviceAppName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1814888353")) {
            iSurgeon.surgeon$dispatch("-1814888353", new Object[]{this, deviceAppName});
            return;
        }
        this.deviceAppName = deviceAppName;
    }

    /**
     * Assigns deviceId unless the dispatcher handles the call.
     */
    public void setDeviceId(String deviceId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2035199720")) {
            iSurgeon.surgeon$dispatch("-2035199720", new Object[]{this, deviceId});
            return;
        }
        this.deviceId = deviceId;
    }

    /**
     * Stores deviceKey as passed; null clears it back to the default.
     */
    public void setDeviceKey(String deviceKey) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "571728428")) {
            iSurgeon.surgeon$dispatch("571728428", new Object[]{this, deviceKey});
            return;
        }
        this.deviceKey = deviceKey;
    }

    /**
     * Stores ip without checking its format.
     */
    public void setIp(String ip) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1605420866")) {
            iSurgeon.surgeon$dispatch("1605420866", new Object[]{this, ip});
            return;
        }
        this.ip = ip;
    }

    /**
     * needEcode is autoboxed into the Object array handed to the dispatcher.
     */
    public void setNEED_ECODE(boolean needEcode) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-467952418")) {
            iSurgeon.surgeon$dispatch("-467952418", new Object[]{this, needEcode});
            return;
        }
        this.NEED_ECODE = needEcode;
    }

    /**
     * Boxes needSession the same way as setNEED_ECODE. The early return leaves the field unchanged
     * on dispatch.
     */
    public void setNEED_SESSION(boolean needSession) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-713271710")) {
            iSurgeon.surgeon$dispatch("-713271710", new Object[]{this, needSession});
            return;
        }
        this.NEED_SESSION = needSession;
    }

    /**
     * Sets os only; osVer is untouched.
     */
    public void setOs(String os) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1335128411")) {
            iSurgeon.surgeon$dispatch("-1335128411", new Object[]{this, os});
            return;
        }
        this.os = os;
    }

    /**
     * Sets osVer only; os is untouched.
     */
    public void setOsVer(String osVer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1674468342")) {
            iSurgeon.surgeon$dispatch("1674468342", new Object[]{this, osVer});
            return;
        }
        this.osVer = osVer;
    }

    /**
     * Stores pkgName as given.
     */
    public void setPkgName(String pkgName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1660041758")) {
            iSurgeon.surgeon$dispatch("1660041758", new Object[]{this, pkgName});
            return;
        }
        this.pkgName = pkgName;
    }

    /**
     * Stores referer; passing null restores the initial state.
     */
    public void setReferer(String referer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "176400680")) {
            iSurgeon.surgeon$dispatch("176400680", new Object[]{this, referer});
            return;
        }
        this.referer = referer;
    }

    /**
     * Stores requestId for this object only.
     */
    public void setRequestId(String requestId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1687251733")) {
            iSurgeon.surgeon$dispatch("-1687251733", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    /**
     * Stores sceneId, with no link to bizId.
     */
    public void setSceneId(String sceneId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-407193650")) {
            iSurgeon.surgeon$dispatch("-407193650", new Object[]{this, sceneId});
            return;
        }
        this.sceneId = sceneId;
    }

    /**
     * Stores sdkVer as given.
     */
    public void setSdkVer(String sdkVer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "295563168")) {
            iSurgeon.surgeon$dispatch("295563168", new Object[]{this, sdkVer});
            return;
        }
        this.sdkVer = sdkVer;
    }

    /**
     * Stores serverName as given.
     */
    public void setServerName(String serverName) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1438611365")) {
            iSurgeon.surgeon$dispatch("-1438611365", new Object[]{this, serverName});
            return;
        }
        this.serverName = serverName;
    }

    /**
     * Changing sessionId leaves NEED_SESSION as it was.
     */
    public void setSessionId(String sessionId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "431353092")) {
            iSurgeon.surgeon$dispatch("431353092", new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }

    /**
     * Stores sid, separate from sessionId and uid.
     */
    public void setSid(String sid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-292909273")) {
            iSurgeon.surgeon$dispatch("-292909273", new Object[]{this, sid});
            return;
        }
        this.sid = sid;
    }

    /**
     * Stores targetBizId, leaving bizId unchanged.
     */
    public void setTargetBizId(String targetBizId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "448359128")) {
            iSurgeon.surgeon$dispatch("448359128", new Object[]{this, targetBizId});
            return;
        }
        this.targetBizId = targetBizId;
    }

    /**
     * Stores uid as given.
     */
    public void setUid(String uid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-426922779")) {
            iSurgeon.surgeon$dispatch("-426922779", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    /**
     * Stores umid; utdid is set through its own setter.
     */
    public void setUmid(String umid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-711707722")) {
            iSurgeon.surgeon$dispatch("-711707722", new Object[]{this, umid});
            return;
        }
        this.umid = umid;
    }

    /**
     * Stores userAgent without parsing it.
     */
    public void setUserAgent(String userAgent) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-760237829")) {
            iSurgeon.surgeon$dispatch("-760237829", new Object[]{this, userAgent});
            return;
        }
        this.userAgent = userAgent;
    }

    /**
     * Stores utdid as given.
     */
    public void setUtdid(String utdid) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2002609099")) {
            iSurgeon.surgeon$dispatch("-2002609099", new Object[]{this, utdid});
            return;
        }
        this.utdid = utdid;
    }

    /**
     * Replaces the version string from the initializer; null is accepted.
     */
    public void setVERSION(String version) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1946912163")) {
            iSurgeon.surgeon$dispatch("-1946912163", new Object[]{this, version});
            return;
        }
        this.VERSION = version;
    }

    /**
     * Stores windowFeature; the dispatcher receives this and windowFeature when the key is
     * supported.
     */
    public void setWindowFeature(String windowFeature) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1045812879")) {
            iSurgeon.surgeon$dispatch("1045812879", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }
}
