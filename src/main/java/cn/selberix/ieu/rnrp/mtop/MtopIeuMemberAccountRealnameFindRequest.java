/*
 * Holds the parameters of one request as a mutable bean of private fields with paired getters and
 * setters; the API name and version fields default to "mtop.ieu.member.account.realname.find" and
 * "1.0". Every getter and setter follows the same shape. It reads the static $surgeonFlag into a
 * local and asks InstrumentAPI.support whether that handler covers the method's key string. If it
 * does, the method returns or forwards whatever surgeon$dispatch produces; otherwise it reads or
 * writes the field directly. No field is derived from another and no setter checks its value, so
 * callers may fill an instance in any order after the no-argument constructor.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查看实名数据
 *
 */
public class MtopIeuMemberAccountRealnameFindRequest implements IMTOPDataObject {
    /**
     * Static handler shared by all instances; every getter and setter consults it on each call, so
     * whatever object it holds decides, per method key, whether the plain field access runs at
     * all.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The request is addressed by this name and by VERSION, but both are ordinary instance fields,
     * so setAPI_NAME or setVERSION changes them for one instance only, not for the class.
     */
    private String API_NAME = "mtop.ieu.member.account.realname.find";
    private String VERSION = "1.0";
    /**
     * 是否需要ecode
     */
    private boolean NEED_ECODE = false;
    /**
     * 是否需要session
     */
    private boolean NEED_SESSION = false;

    /**
     * Primitive long, so it can never be null: an unset game id reads back as 0, which a caller
     * cannot tell apart from an explicit setGameId(0).
     */
    private long gameId = 0L;

    /**
     * 接入商的渠道来路
     */
    private String referer = null;

    /**
     * 操作系统
     */
    private String os = null;

    /**
     * Like the other String fields without an initial value, this starts as null and stays null
     * until its setter runs, so getters can return null and callers must handle that.
     */
    private String umid = null;

    private String utdid = null;

    /**
     * 客户端网络的ip
     */
    private String ip = null;

    private String deviceAppName = null;

    private String deviceKey = null;

    private String serverName = null;

    private String userAgent = null;

    private String sessionId = null;

    /**
     * 设备串号
     */
    private String deviceId = null;

    /**
     * 操作系统的版本
     */
    private String osVer = null;

    private String uid = null;

    /**
     * 一次请求的id
     */
    private String requestId = null;

    /**
     * 应用的包名
     */
    private String pkgName = null;

    /**
     * @Desc 业务id
     */
    private String bizId = null;

    /**
     * @Desc 场景ID
     */
    private String sceneId = null;

    /**
     * 客户端的sdk版本
     */
    private String sdkVer = null;

    private String appKey = null;

    private String targetSid = null;

    private String targetBizId = null;

    /**
     * Leaves every field at its declared default: the API name, version "1.0", both flags false,
     * gameId 0 and all other fields null. Values are then supplied through the setters.
     */
    public MtopIeuMemberAccountRealnameFindRequest() {

    }

    /**
     * Sets the pattern repeated by every accessor below: a dispatch check guards a direct field
     * read.
     */
    public String getAPI_NAME() {
        // The static field is copied into a local once, so the support check and the dispatch call
        // act on the same handler reference even if $surgeonFlag is reassigned in between.
        ISurgeon surgeon = $surgeonFlag;
        // The key string identifies this method to the handler; when support reports false,
        // control falls through to the direct field read.
        if (InstrumentAPI.support(surgeon, "-529893116")) {
            // The dispatch receives the instance as its only argument and its result is cast to
            // String, so a handler returning another type raises ClassCastException here; the
            // field itself is not read on this path.
            return ((String) surgeon.surgeon$dispatch("-529893116", new Object[]{this}));
        } else {
            // Without a matching handler, the value last stored comes back unchanged, including
            // null if one was set.
            return this.API_NAME;
        }
    }

    public String getAppKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1482489038")) {
            return ((String) surgeon.surgeon$dispatch("-1482489038", new Object[]{this}));
        } else {
            return this.appKey;
        }
    }

    public String getBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-913933488")) {
            return ((String) surgeon.surgeon$dispatch("-913933488", new Object[]{this}));
        } else {
            return this.bizId;
        }
    }

    public String getDeviceAppName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "134033368")) {
            return ((String) surgeon.surgeon$dispatch("134033368", new Object[]{this}));
        } else {
            return this.deviceAppName;
        }
    }

    public String getDeviceId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1797497605")) {
            return ((String) surgeon.surgeon$dispatch("1797497605", new Object[]{this}));
        } else {
            return this.deviceId;
        }
    }

    public String getDeviceKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1984012011")) {
            return ((String) surgeon.surgeon$dispatch("1984012011", new Object[]{this}));
        } else {
            return this.deviceKey;
        }
    }

    /**
     * Returns a primitive, so a dispatched result has to be unboxed rather than returned as is.
     */
    public long getGameId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1861084013")) {
            // The handler must return a non-null Long: null makes longValue() throw
            // NullPointerException, and an Integer, for example, fails the cast with
            // ClassCastException.
            return ((Long) surgeon.surgeon$dispatch("-1861084013", new Object[]{this})).longValue();
        } else {
            return this.gameId;
        }
    }

    public String getIp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "759632347")) {
            return ((String) surgeon.surgeon$dispatch("759632347", new Object[]{this}));
        } else {
            return this.ip;
        }
    }

    public String getOs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2050249240")) {
            return ((String) surgeon.surgeon$dispatch("2050249240", new Object[]{this}));
        } else {
            return this.os;
        }
    }

    public String getOsVer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1343111777")) {
            return ((String) surgeon.surgeon$dispatch("1343111777", new Object[]{this}));
        } else {
            return this.osVer;
        }
    }

    public String getPkgName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-593864711")) {
            return ((String) surgeon.surgeon$dispatch("-593864711", new Object[]{this}));
        } else {
            return this.pkgName;
        }
    }

    public String getReferer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1057366097")) {
            return ((String) surgeon.surgeon$dispatch("-1057366097", new Object[]{this}));
        } else {
            return this.referer;
        }
    }

    /**
     * Returns whatever id the caller stored; nothing here generates one, so an unset request id
     * reads back as null.
     */
    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1552541620")) {
            return ((String) surgeon.surgeon$dispatch("-1552541620", new Object[]{this}));
        } else {
            return this.requestId;
        }
    }

    public String getSceneId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "586376265")) {
            return ((String) surgeon.surgeon$dispatch("586376265", new Object[]{this}));
        } else {
            return this.sceneId;
        }
    }

    public String getSdkVer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2104339395")) {
            return ((String) surgeon.surgeon$dispatch("-2104339395", new Object[]{this}));
        } else {
            return this.sdkVer;
        }
    }

    public String getServerName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "522118818")) {
            return ((String) surgeon.surgeon$dispatch("522118818", new Object[]{this}));
        } else {
            return this.serverName;
        }
    }

    /**
     * Independent of NEED_SESSION: setting that flag does not fill this field, and setting this
     * field does not change the flag.
     */
    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1622746861")) {
            return ((String) surgeon.surgeon$dispatch("-1622746861", new Object[]{this}));
        } else {
            return this.sessionId;
        }
    }

    public String getTargetBizId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-745518721")) {
            return ((String) surgeon.surgeon$dispatch("-745518721", new Object[]{this}));
        } else {
            return this.targetBizId;
        }
    }

    public String getTargetSid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1902876097")) {
            return ((String) surgeon.surgeon$dispatch("-1902876097", new Object[]{this}));
        } else {
            return this.targetSid;
        }
    }

    /**
     * Unrelated to targetSid and targetBizId; each has its own field and accessor pair, and none
     * is derived from the others.
     */
    public String getUid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1581117742")) {
            return ((String) surgeon.surgeon$dispatch("-1581117742", new Object[]{this}));
        } else {
            return this.uid;
        }
    }

    public String getUmid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1184979417")) {
            return ((String) surgeon.surgeon$dispatch("-1184979417", new Object[]{this}));
        } else {
            return this.umid;
        }
    }

    public String getUserAgent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "278477372")) {
            return ((String) surgeon.surgeon$dispatch("278477372", new Object[]{this}));
        } else {
            return this.userAgent;
        }
    }

    public String getUtdid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-576618942")) {
            return ((String) surgeon.surgeon$dispatch("-576618942", new Object[]{this}));
        } else {
            return this.utdid;
        }
    }

    /**
     * Yields this instance's own version string, which is "1.0" unless setVERSION changed it or a
     * matching handler answers instead.
     */
    public String getVERSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "675255258")) {
            return ((String) surgeon.surgeon$dispatch("675255258", new Object[]{this}));
        } else {
            return this.VERSION;
        }
    }

    /**
     * Like getGameId, this unboxes the dispatched result, so the handler must return a non-null
     * Boolean or this line throws.
     */
    public boolean isNEED_ECODE() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1843329959")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1843329959", new Object[]{this})).booleanValue();
        } else {
            return this.NEED_ECODE;
        }
    }

    /**
     * Reads back false until setNEED_SESSION(true) is called, because the field starts false.
     */
    public boolean isNEED_SESSION() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-729178475")) {
            return ((Boolean) surgeon.surgeon$dispatch("-729178475", new Object[]{this})).booleanValue();
        } else {
            return this.NEED_SESSION;
        }
    }

    /**
     * Setters mirror the getters: on a dispatch match, the new value goes to the handler and
     * this.API_NAME is left untouched, so whether the field changes then depends entirely on the
     * handler.
     */
    public void setAPI_NAME(String API_NAME) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "870854746")) {
            // Arguments travel as {this, newValue}, with the instance first, so the handler can
            // act on the right object.
            surgeon.surgeon$dispatch("870854746", new Object[]{this, API_NAME});
        } else {
            // No check for null or empty input; a null name is stored as given and later returned
            // by getAPI_NAME.
            this.API_NAME = API_NAME;
        }
    }

    public void setAppKey(String appKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-107611924")) {
            surgeon.surgeon$dispatch("-107611924", new Object[]{this, appKey});
        } else {
            this.appKey = appKey;
        }
    }

    public void setBizId(String bizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-70766810")) {
            surgeon.surgeon$dispatch("-70766810", new Object[]{this, bizId});
        } else {
            this.bizId = bizId;
        }
    }

    public void setDeviceAppName(String deviceAppName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2008596578")) {
            surgeon.surgeon$dispatch("-2008596578", new Object[]{this, deviceAppName});
        } else {
            this.deviceAppName = deviceAppName;
        }
    }

    public void setDeviceId(String deviceId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5523065")) {
            surgeon.surgeon$dispatch("5523065", new Object[]{this, deviceId});
        } else {
            this.deviceId = deviceId;
        }
    }

    public void setDeviceKey(String deviceKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-590374677")) {
            surgeon.surgeon$dispatch("-590374677", new Object[]{this, deviceKey});
        } else {
            this.deviceKey = deviceKey;
        }
    }

    public void setGameId(long gameId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1084867567")) {
            // An Object[] cannot hold a primitive, so gameId is boxed with Long.valueOf before
            // dispatch; for example, setGameId(42) passes {this, Long 42}.
            surgeon.surgeon$dispatch("-1084867567", new Object[]{this, Long.valueOf(gameId)});
        } else {
            this.gameId = gameId;
        }
    }

    public void setIp(String ip) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "915118435")) {
            surgeon.surgeon$dispatch("915118435", new Object[]{this, ip});
        } else {
            this.ip = ip;
        }
    }

    /**
     * Only records the flag; nothing in this class reacts to it, so any effect lies with whatever
     * reads isNEED_ECODE.
     */
    public void setNEED_ECODE(boolean NEED_ECODE) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1489154461")) {
            // Uses the same boxing as setGameId for the boolean flag; Boolean.valueOf(true) yields
            // the shared Boolean.TRUE instance.
            surgeon.surgeon$dispatch("1489154461", new Object[]{this, Boolean.valueOf(NEED_ECODE)});
        } else {
            this.NEED_ECODE = NEED_ECODE;
        }
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1129236639")) {
            surgeon.surgeon$dispatch("-1129236639", new Object[]{this, Boolean.valueOf(NEED_SESSION)});
        } else {
            this.NEED_SESSION = NEED_SESSION;
        }
    }

    public void setOs(String os) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2025430842")) {
            surgeon.surgeon$dispatch("-2025430842", new Object[]{this, os});
        } else {
            this.os = os;
        }
    }

    public void setOsVer(String osVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1178159669")) {
            surgeon.surgeon$dispatch("1178159669", new Object[]{this, osVer});
        } else {
            this.osVer = osVer;
        }
    }

    public void setPkgName(String pkgName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1448776861")) {
            surgeon.surgeon$dispatch("1448776861", new Object[]{this, pkgName});
        } else {
            this.pkgName = pkgName;
        }
    }

    public void setReferer(String referer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-34864217")) {
            surgeon.surgeon$dispatch("-34864217", new Object[]{this, referer});
        } else {
            this.referer = referer;
        }
    }

    /**
     * Overwrites any earlier id; an instance reused for a second request keeps the old id unless
     * this is called again.
     */
    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1445612458")) {
            surgeon.surgeon$dispatch("1445612458", new Object[]{this, requestId});
        } else {
            this.requestId = requestId;
        }
    }

    public void setSceneId(String sceneId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-618458547")) {
            surgeon.surgeon$dispatch("-618458547", new Object[]{this, sceneId});
        } else {
            this.sceneId = sceneId;
        }
    }

    public void setSdkVer(String sdkVer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2089863489")) {
            surgeon.surgeon$dispatch("2089863489", new Object[]{this, sdkVer});
        } else {
            this.sdkVer = sdkVer;
        }
    }

    public void setServerName(String serverName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1190898044")) {
            surgeon.surgeon$dispatch("1190898044", new Object[]{this, serverName});
        } else {
            this.serverName = serverName;
        }
    }

    public void setSessionId(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-730750013")) {
            surgeon.surgeon$dispatch("-730750013", new Object[]{this, sessionId});
        } else {
            this.sessionId = sessionId;
        }
    }

    public void setTargetBizId(String targetBizId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "358772183")) {
            surgeon.surgeon$dispatch("358772183", new Object[]{this, targetBizId});
        } else {
            this.targetBizId = targetBizId;
        }
    }

    /**
     * Each target field must be set on its own: nothing here copies it from uid, sessionId or any
     * other field.
     */
    public void setTargetSid(String targetSid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-824821737")) {
            surgeon.surgeon$dispatch("-824821737", new Object[]{this, targetSid});
        } else {
            this.targetSid = targetSid;
        }
    }

    public void setUid(String uid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-351461660")) {
            surgeon.surgeon$dispatch("-351461660", new Object[]{this, uid});
        } else {
            this.uid = uid;
        }
    }

    public void setUmid(String umid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1627586967")) {
            surgeon.surgeon$dispatch("1627586967", new Object[]{this, umid});
        } else {
            this.umid = umid;
        }
    }

    public void setUserAgent(String userAgent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1922340934")) {
            surgeon.surgeon$dispatch("-1922340934", new Object[]{this, userAgent});
        } else {
            this.userAgent = userAgent;
        }
    }

    public void setUtdid(String utdid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1796049524")) {
            surgeon.surgeon$dispatch("1796049524", new Object[]{this, utdid});
        } else {
            this.utdid = utdid;
        }
    }

    /**
     * Changes only this instance's version string; other instances keep "1.0" because VERSION is
     * not static.
     */
    public void setVERSION(String VERSION) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2136790236")) {
            surgeon.surgeon$dispatch("2136790236", new Object[]{this, VERSION});
        } else {
            this.VERSION = VERSION;
        }
    }
}
