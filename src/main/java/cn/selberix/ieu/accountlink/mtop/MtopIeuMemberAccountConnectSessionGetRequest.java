/*
 * Carries the parameters for one call of the account connect session get API: an API name and
 * version, two flags that default to false, and 23 device, user and scene values that all start
 * null except connectScene. Every getter and setter follows one pattern. It reads the shared
 * static $surgeonFlag and asks InstrumentAPI.support whether that hook handles the method's own id
 * string. If so, it hands the call to surgeon$dispatch and returns that result. Otherwise it
 * plainly reads or writes the field. Nothing here validates, trims or copies the values that pass
 * through.
 */
package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class MtopIeuMemberAccountConnectSessionGetRequest implements IMTOPDataObject {
    // API接口名称
    private String API_NAME = "mtop.ieu.member.account.connect.session.get";

    // API版本
    private String VERSION = "1.0";

    // 是否需要 ECode
    private boolean NEED_ECODE = false;

    // 是否需要 Session
    private boolean NEED_SESSION = false;

    /**
     * Each request value from here down starts null and stays null until its setter runs; setters
     * store whatever reference they get, including null or empty strings.
     */
    private String referer = null;

    private String os = null;

    private String umid = null;

    private String utdid = null;

    private String ip = null;

    private String deviceAppName = null;

    private String deviceKey = null;

    private String serverName = null;

    private String userAgent = null;

    private String sessionId = null;

    private String deviceId = null;

    private String osVer = null;

    /**
     * sid, sessionId and uid are separate fields with separate accessors, so setting one never
     * fills the others.
     */
    private String sid = null;

    private String uid = null;

    private String requestId = null;

    private String pkgName = null;

    private String bizId = null;

    private String sceneId = null;

    private String sdkVer = null;

    private String appKey = null;

    /**
     * targetBizId is stored apart from bizId, and nothing in this class derives one from the
     * other.
     */
    private String targetBizId = null;

    /**
     * A boxed Integer lets the feature stay null when unset, so callers must check for null before
     * unboxing what getWindowFeature returns.
     */
    private Integer windowFeature = null;

    /**
     * connectScene alone starts as an empty string, so an unset scene reads back as "" rather than
     * null; setConnectScene(null) still stores null.
     */
    private String connectScene = "";


    /**
     * API_NAME is an ordinary instance field with a setter, so each request object can carry its
     * own name, and the default holds only until setAPI_NAME runs.
     */
    public String getAPI_NAME() {
        // The hook is read once into a local, so the support check and the dispatch use the same
        // reference even if the static field changes between them.
        ISurgeon surgeon = $surgeonFlag;
        // Each accessor passes its own id string to support, so a hook can be consulted about one
        // method at a time.
        if (InstrumentAPI.support(surgeon, "33230775")) {
            // On the hooked path the only argument is this, and the dispatch result is cast to
            // String, so a result of another type would throw ClassCastException here.
            return (String) surgeon.surgeon$dispatch("33230775", new Object[]{this});
        }
        // Reached whenever support returns false; this is the only path in the getter that reads
        // the field.
        return API_NAME;
    }

    /**
     * Like every getter here, returns the stored reference itself, so a null appKey comes back as
     * null rather than as a default.
     */
    public String getAppKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-574641499")) {
            return (String) surgeon.surgeon$dispatch("-574641499", new Object[]{this});
        }
        return appKey;
    }

    public String getBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-330458755")) {
            return (String) surgeon.surgeon$dispatch("-330458755", new Object[]{this});
        }
        return bizId;
    }

    /**
     * Returns "" when never set, because of the field's default, whereas the other string getters
     * return null in that case.
     */
    public String getConnectScene() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1311551721")) {
            return (String) surgeon.surgeon$dispatch("1311551721", new Object[]{this});
        }
        return connectScene;
    }

    public String getDeviceAppName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1999777531")) {
            return (String) surgeon.surgeon$dispatch("-1999777531", new Object[]{this});
        }
        return deviceAppName;
    }

    public String getDeviceId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1934345800")) {
            return (String) surgeon.surgeon$dispatch("-1934345800", new Object[]{this});
        }
        return deviceId;
    }

    public String getDeviceKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2033983848")) {
            return (String) surgeon.surgeon$dispatch("-2033983848", new Object[]{this});
        }
        return deviceKey;
    }

    public String getIp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "300903118")) {
            return (String) surgeon.surgeon$dispatch("300903118", new Object[]{this});
        }
        return ip;
    }

    public String getOs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1591520011")) {
            return (String) surgeon.surgeon$dispatch("1591520011", new Object[]{this});
        }
        return os;
    }

    public String getOsVer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1926586510")) {
            return (String) surgeon.surgeon$dispatch("1926586510", new Object[]{this});
        }
        return osVer;
    }

    public String getPkgName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1779605222")) {
            return (String) surgeon.surgeon$dispatch("1779605222", new Object[]{this});
        }
        return pkgName;
    }

    public String getReferer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1316103836")) {
            return (String) surgeon.surgeon$dispatch("1316103836", new Object[]{this});
        }
        return referer;
    }

    /**
     * Returns the requestId set on this request object; the response class keeps its own separate
     * requestId field.
     */
    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1275570183")) {
            return (String) surgeon.surgeon$dispatch("-1275570183", new Object[]{this});
        }
        return requestId;
    }

    public String getSceneId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1335121098")) {
            return (String) surgeon.surgeon$dispatch("-1335121098", new Object[]{this});
        }
        return sceneId;
    }

    public String getSdkVer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1196491856")) {
            return (String) surgeon.surgeon$dispatch("-1196491856", new Object[]{this});
        }
        return sdkVer;
    }

    public String getServerName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "518298773")) {
            return (String) surgeon.surgeon$dispatch("518298773", new Object[]{this});
        }
        return serverName;
    }

    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1345775424")) {
            return (String) surgeon.surgeon$dispatch("-1345775424", new Object[]{this});
        }
        return sessionId;
    }

    public String getSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1111383619")) {
            return (String) surgeon.surgeon$dispatch("-1111383619", new Object[]{this});
        }
        return sid;
    }

    public String getTargetBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-863940116")) {
            return (String) surgeon.surgeon$dispatch("-863940116", new Object[]{this});
        }
        return targetBizId;
    }

    public String getUid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1378145343")) {
            return (String) surgeon.surgeon$dispatch("1378145343", new Object[]{this});
        }
        return uid;
    }

    public String getUmid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "357863002")) {
            return (String) surgeon.surgeon$dispatch("357863002", new Object[]{this});
        }
        return umid;
    }

    public String getUserAgent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "555448809")) {
            return (String) surgeon.surgeon$dispatch("555448809", new Object[]{this});
        }
        return userAgent;
    }

    public String getUtdid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6855791")) {
            return (String) surgeon.surgeon$dispatch("6855791", new Object[]{this});
        }
        return utdid;
    }

    /**
     * Returns the version held by this instance, which is "1.0" unless setVERSION replaced it.
     */
    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1246242105")) {
            return (String) surgeon.surgeon$dispatch("-1246242105", new Object[]{this});
        }
        return VERSION;
    }

    /**
     * The hooked path casts the dispatch result to Integer, and a null passes through that cast
     * unchanged, so both paths can return null.
     */
    public Integer getWindowFeature() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-227793518")) {
            return (Integer) surgeon.surgeon$dispatch("-227793518", new Object[]{this});
        }
        return windowFeature;
    }

    /**
     * The dispatch result is cast to Boolean and then unboxed to boolean, so a null result on the
     * hooked path throws NullPointerException; the plain path returns false unless
     * setNEED_ECODE(true) was called.
     */
    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2061278964")) {
            return (Boolean) surgeon.surgeon$dispatch("-2061278964", new Object[]{this});
        }
        return NEED_ECODE;
    }

    /**
     * Same unboxing rule as isNEED_ECODE: the hooked path needs a non-null Boolean, and the plain
     * path defaults to false.
     */
    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "275225224")) {
            return (Boolean) surgeon.surgeon$dispatch("275225224", new Object[]{this});
        }
        return NEED_SESSION;
    }

    /**
     * Changes the API name on this instance only; other request objects keep their own value.
     */
    public void setAPI_NAME(String API_NAME) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1147826183")) {
            // Arguments are packed as this followed by the new value, the same layout every setter
            // here uses.
            surgeon.surgeon$dispatch("1147826183", new Object[]{this, API_NAME});
            // The early return means a hooked setter leaves the field untouched, so any change of
            // state is then up to the hook.
            return;
        }
        this.API_NAME = API_NAME;
    }

    public void setAppKey(String appKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2029109287")) {
            surgeon.surgeon$dispatch("-2029109287", new Object[]{this, appKey});
            return;
        }
        this.appKey = appKey;
    }

    public void setBizId(String bizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "837080729")) {
            surgeon.surgeon$dispatch("837080729", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    /**
     * Accepts null, which replaces the empty-string default, so later reads of getConnectScene
     * return null.
     */
    public void setConnectScene(String connectScene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1893688555")) {
            surgeon.surgeon$dispatch("-1893688555", new Object[]{this, connectScene});
            return;
        }
        this.connectScene = connectScene;
    }

    public void setDeviceAppName(String deviceAppName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "562742289")) {
            surgeon.surgeon$dispatch("562742289", new Object[]{this, deviceAppName});
            return;
        }
        this.deviceAppName = deviceAppName;
    }

    public void setDeviceId(String deviceId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "282494502")) {
            surgeon.surgeon$dispatch("282494502", new Object[]{this, deviceId});
            return;
        }
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-594194722")) {
            surgeon.surgeon$dispatch("-594194722", new Object[]{this, deviceKey});
            return;
        }
        this.deviceKey = deviceKey;
    }

    public void setIp(String ip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-420585776")) {
            surgeon.surgeon$dispatch("-420585776", new Object[]{this, ip});
            return;
        }
        this.ip = ip;
    }

    /**
     * The boolean argument is boxed to Boolean so that it fits the Object array passed to
     * dispatch.
     */
    public void setNEED_ECODE(boolean NEED_ECODE) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1801409136")) {
            surgeon.surgeon$dispatch("-1801409136", new Object[]{this, NEED_ECODE});
            return;
        }
        this.NEED_ECODE = NEED_ECODE;
    }

    /**
     * Stores the flag on this instance; isNEED_SESSION reads it back on the plain path.
     */
    public void setNEED_SESSION(boolean NEED_SESSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2030043796")) {
            surgeon.surgeon$dispatch("2030043796", new Object[]{this, NEED_SESSION});
            return;
        }
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setOs(String os) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "933832243")) {
            surgeon.surgeon$dispatch("933832243", new Object[]{this, os});
            return;
        }
        this.os = os;
    }

    public void setOsVer(String osVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2086007208")) {
            surgeon.surgeon$dispatch("2086007208", new Object[]{this, osVer});
            return;
        }
        this.osVer = osVer;
    }

    public void setPkgName(String pkgName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2011900752")) {
            surgeon.surgeon$dispatch("2011900752", new Object[]{this, pkgName});
            return;
        }
        this.pkgName = pkgName;
    }

    public void setReferer(String referer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "528259674")) {
            surgeon.surgeon$dispatch("528259674", new Object[]{this, referer});
            return;
        }
        this.referer = referer;
    }

    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1441792413")) {
            surgeon.surgeon$dispatch("1441792413", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }

    public void setSceneId(String sceneId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-55334656")) {
            surgeon.surgeon$dispatch("-55334656", new Object[]{this, sceneId});
            return;
        }
        this.sceneId = sceneId;
    }

    public void setSdkVer(String sdkVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "168366126")) {
            surgeon.surgeon$dispatch("168366126", new Object[]{this, sdkVer});
            return;
        }
        this.sdkVer = sdkVer;
    }

    public void setServerName(String serverName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1072476649")) {
            surgeon.surgeon$dispatch("1072476649", new Object[]{this, serverName});
            return;
        }
        this.serverName = serverName;
    }

    /**
     * Sets only sessionId; sid and uid keep their own values.
     */
    public void setSessionId(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-734570058")) {
            surgeon.surgeon$dispatch("-734570058", new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }

    public void setSid(String sid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1325394265")) {
            surgeon.surgeon$dispatch("1325394265", new Object[]{this, sid});
            return;
        }
        this.sid = sid;
    }

    public void setTargetBizId(String targetBizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "982676234")) {
            surgeon.surgeon$dispatch("982676234", new Object[]{this, targetBizId});
            return;
        }
        this.targetBizId = targetBizId;
    }

    public void setUid(String uid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1191380759")) {
            surgeon.surgeon$dispatch("1191380759", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    public void setUmid(String umid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2083905596")) {
            surgeon.surgeon$dispatch("-2083905596", new Object[]{this, umid});
            return;
        }
        this.umid = umid;
    }

    public void setUserAgent(String userAgent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1926160979")) {
            surgeon.surgeon$dispatch("-1926160979", new Object[]{this, userAgent});
            return;
        }
        this.userAgent = userAgent;
    }

    public void setUtdid(String utdid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1591070233")) {
            surgeon.surgeon$dispatch("-1591070233", new Object[]{this, utdid});
            return;
        }
        this.utdid = utdid;
    }

    /**
     * Passing null stores null rather than restoring "1.0", and getVERSION then returns null.
     */
    public void setVERSION(String VERSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1595053169")) {
            surgeon.surgeon$dispatch("-1595053169", new Object[]{this, VERSION});
            return;
        }
        this.VERSION = VERSION;
    }

    /**
     * A null argument returns the feature to the unset state it starts in.
     */
    public void setWindowFeature(Integer windowFeature) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1587463968")) {
            surgeon.surgeon$dispatch("-1587463968", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }
    /**
     * Being static, one hook reference is shared by every instance of this class, and every
     * accessor reads it again at each call.
     */
    private transient static ISurgeon $surgeonFlag;

}
