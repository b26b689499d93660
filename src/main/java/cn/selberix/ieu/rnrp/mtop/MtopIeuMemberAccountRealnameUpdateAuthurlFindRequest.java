/*
 * Holds the parameters of one request as mutable fields. The constructor presets API_NAME to a
 * fixed API name and VERSION to "1.0", and starts the two boolean flags at false, the three long
 * values at 0 and every other String at null. The accessors are get/set pairs over these fields.
 * Before touching a field, each one asks InstrumentAPI.support whether the static $surgeonFlag
 * handles the method's own key string. When it does, the call goes to surgeon$dispatch with the
 * instance and any argument, and the field is neither read nor written. The type implements
 * mtopsdk's IMTOPDataObject, so instances can be passed wherever that interface is expected.
 */
package cn.selberix.ieu.rnrp.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * No setter validates its input: null Strings and any long or boolean value are stored exactly as
 * given, so any checks on the parameters must happen in the caller or further along.
 */
public class MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest implements IMTOPDataObject {
    /**
     * Returns the preset API name unless setAPI_NAME replaced it. When the key is supported, it
     * returns the dispatcher's result instead, cast to String, so a dispatcher returning another
     * type would throw ClassCastException here.
     */
    public String getAPI_NAME() {
        // The support check comes first so that a supported key bypasses the field entirely; the
        // method falls through to the field read only when support reports false.
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1176498578")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1176498578", new Object[]{this});
        }
        return this.API_NAME;
    }
    
    /**
     * Null until setAppKey is called, because the constructor clears this field.
     */
    public String getAppKey() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1250759908")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1250759908", new Object[]{this });
        }
        return this.appKey;
    }
    
    /**
     * Same shape as the other String getters: dispatch if supported, otherwise the stored value,
     * which is null by default.
     */
    public String getBizId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-75174362")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-75174362", new Object[]{this });
        }
        return this.bizId;
    }
    
    /**
     * The dispatcher returns an Object, which is cast to Long and unboxed with longValue, so the
     * dispatched value must be a non-null Long or this line throws; the field itself starts at 0L.
     */
    public long getCroStrategy() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1605375337")) {
            return ((Long) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1605375337", new Object[]{this })).longValue();
        }
        return this.croStrategy;
    }
    
    public String getDeviceAppName() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-962696018")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-962696018", new Object[]{this });
        }
        return this.deviceAppName;
    }
    
    public String getDeviceId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1150892143")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1150892143", new Object[]{this });
        }
        return this.deviceId;
    }
    
    public String getDeviceKey() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-880888127")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-880888127", new Object[]{this });
        }
        return this.deviceKey;
    }
    
    /**
     * Uses the same Long cast and unboxing as getCroStrategy. Without a setGameId call it yields
     * 0, which looks the same as an explicit setGameId(0).
     */
    public long getGameId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "982317929")) {
            return ((Long) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("982317929", new Object[]{this })).longValue();
        }
        return this.gameId;
    }
    
    public String getIp() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1582005957")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1582005957", new Object[]{this });
        }
        return this.ip;
    }
    
    public String getOs() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1422344446")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1422344446", new Object[]{this });
        }
        return this.os;
    }
    
    public String getOsVer() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-2113096393")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-2113096393", new Object[]{this });
        }
        return this.osVer;
    }
    
    public String getPkgName() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-2000196273")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-2000196273", new Object[]{this });
        }
        return this.pkgName;
    }
    
    public String getReferer() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1831269637")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1831269637", new Object[]{this });
        }
        return this.referer;
    }
    
    /**
     * The class never generates a request id itself; this returns null unless setRequestId stored
     * one.
     */
    public String getRequestId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-122474462")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-122474462", new Object[]{this });
        }
        return this.requestId;
    }
    
    public String getScene() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1116474916")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1116474916", new Object[]{this });
        }
        return this.scene;
    }
    
    public String getSceneId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-819955297")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-819955297", new Object[]{this });
        }
        return this.sceneId;
    }
    
    public String getSdkVer() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1872610265")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1872610265", new Object[]{this });
        }
        return this.sdkVer;
    }
    
    public String getServerName() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1904527756")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1904527756", new Object[]{this });
        }
        return this.serverName;
    }
    
    /**
     * Null until setSessionId is called; the value is independent of NEED_SESSION, and neither
     * accessor reads the other field.
     */
    public String getSessionId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-192679703")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-192679703", new Object[]{this });
        }
        return this.sessionId;
    }
    
    public String getTargetBizId() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-840514603")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-840514603", new Object[]{this });
        }
        return this.targetBizId;
    }
    
    public String getTargetSid() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-472808939")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-472808939", new Object[]{this });
        }
        return this.targetSid;
    }
    
    public String getUid() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1857339608")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1857339608", new Object[]{this });
        }
        return this.uid;
    }
    
    public String getUmid() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1157922671")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1157922671", new Object[]{this });
        }
        return this.umid;
    }
    
    /**
     * Returns whatever String was last stored, without trimming or defaulting, so a caller that
     * never set it gets null.
     */
    public String getUserAgent() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1708544530")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1708544530", new Object[]{this });
        }
        return this.userAgent;
    }
    
    public String getUtdid() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "262140184")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("262140184", new Object[]{this });
        }
        return this.utdid;
    }
    
    /**
     * Returns "1.0" from the constructor until setVERSION changes it.
     */
    public String getVERSION() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-731076304")) {
            return (String) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-731076304", new Object[]{this });
        }
        return this.VERSION;
    }
    
    /**
     * Uses the same Long cast and unboxing as the other long getters; the default is 0L from the
     * constructor.
     */
    public long getWindowFeature() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-79104938")) {
            return ((Long) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-79104938", new Object[]{this })).longValue();
        }
        return this.windowFeature;
    }
    
    /**
     * Casts the dispatched result to Boolean and unboxes it with booleanValue, so a null result
     * would throw. Otherwise it returns the field, which stays false unless setNEED_ECODE(true) is
     * called.
     */
    public boolean isNEED_ECODE() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "598912451")) {
            return ((Boolean) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("598912451", new Object[]{this })).booleanValue();
        }
        return this.NEED_ECODE;
    }
    
    /**
     * False by default, and only setNEED_SESSION changes it; nothing in this class ties it to
     * sessionId.
     */
    public boolean isNEED_SESSION() {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1213633919")) {
            return ((Boolean) MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1213633919", new Object[]{this })).booleanValue();
        }
        return this.NEED_SESSION;
    }
    
    /**
     * Overwrites the preset API name; passing null stores null, since no check is made. When the
     * key is supported, the dispatcher receives the instance and the new value, and the early
     * return leaves the field as it was.
     */
    public void setAPI_NAME(final String API_NAME) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1994045392")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1994045392", new Object[]{this, API_NAME});
            // This return keeps the dispatched path from also assigning the field; without it, the
            // value would be stored even though the dispatcher handled the call.
            return;
        }
        this.API_NAME = API_NAME;
    }
    
    public void setAppKey(final String appKey) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1513943486")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1513943486", new Object[]{this, appKey});
            return;
        }
        this.appKey = appKey;
    }
    
    public void setBizId(final String bizId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "160962320")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("160962320", new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }
    
    /**
     * The long argument is autoboxed to Long when it is placed in the Object array passed to the
     * dispatcher.
     */
    public void setCroStrategy(final long croStrategy) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-852907677")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-852907677", new Object[]{this, croStrategy});
            return;
        }
        this.croStrategy = croStrategy;
    }
    
    /**
     * Stores the name as given; getDeviceAppName is the only reader of this field in the class.
     */
    public void setDeviceAppName(final String deviceAppName) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1647469176")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1647469176", new Object[]{this, deviceAppName});
            return;
        }
        this.deviceAppName = deviceAppName;
    }
    
    public void setDeviceId(final String deviceId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1435590223")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1435590223", new Object[]{this, deviceId});
            return;
        }
        this.deviceId = deviceId;
    }
    
    public void setDeviceKey(final String deviceKey) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "792034261")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("792034261", new Object[]{this, deviceKey});
            return;
        }
        this.deviceKey = deviceKey;
    }
    
    /**
     * Accepts any long, including negatives. The value is boxed for the dispatch array and
     * otherwise stored unchanged.
     */
    public void setGameId(final long gameId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1161246715")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1161246715", new Object[]{this, gameId});
            return;
        }
        this.gameId = gameId;
    }
    
    public void setIp(final String ip) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "638896569")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("638896569", new Object[]{this, ip});
            return;
        }
        this.ip = ip;
    }
    
    /**
     * The flag is autoboxed to Boolean for the dispatch array. Otherwise it is stored, and
     * isNEED_ECODE is the only method here that reads it back.
     */
    public void setNEED_ECODE(final boolean nEED_ECODE) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-863000441")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-863000441", new Object[]{this, nEED_ECODE});
            return;
        }
        this.NEED_ECODE = nEED_ECODE;
    }
    
    public void setNEED_SESSION(final boolean nEED_SESSION) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1897667531")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1897667531", new Object[]{this, nEED_SESSION});
            return;
        }
        this.NEED_SESSION = nEED_SESSION;
    }
    
    /**
     * Stores the String unchanged, with no normalisation of case or format; the same holds for
     * setOsVer below.
     */
    public void setOs(final String os) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1993314588")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1993314588", new Object[]{this, os});
            return;
        }
        this.os = os;
    }
    
    public void setOsVer(final String osVer) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1409888799")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1409888799", new Object[]{this, osVer});
            return;
        }
        this.osVer = osVer;
    }
    
    public void setPkgName(final String pkgName) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "802171399")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("802171399", new Object[]{this, pkgName});
            return;
        }
        this.pkgName = pkgName;
    }
    
    public void setReferer(final String referer) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-681469679")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-681469679", new Object[]{this, referer});
            return;
        }
        this.referer = referer;
    }
    
    /**
     * Replaces any earlier id; calling it twice keeps only the second value.
     */
    public void setRequestId(final String requestId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1466945900")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1466945900", new Object[]{this, requestId});
            return;
        }
        this.requestId = requestId;
    }
    
    public void setScene(final String scene) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1552615726")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1552615726", new Object[]{this, scene});
            return;
        }
        this.scene = scene;
    }
    
    public void setSceneId(final String sceneId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1265064009")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1265064009", new Object[]{this, sceneId});
            return;
        }
        this.sceneId = sceneId;
    }
    
    public void setSdkVer(final String sdkVer) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "683531927")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("683531927", new Object[]{this, sdkVer});
            return;
        }
        this.sdkVer = sdkVer;
    }
    
    public void setServerName(final String serverName) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1095902162")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1095902162", new Object[]{this, serverName});
            return;
        }
        this.serverName = serverName;
    }
    
    public void setSessionId(final String sessionId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "651658925")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("651658925", new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }
    
    public void setTargetBizId(final String targetBizId) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1708867137")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1708867137", new Object[]{this, targetBizId});
            return;
        }
        this.targetBizId = targetBizId;
    }
    
    public void setTargetSid(final String targetSid) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "557587201")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("557587201", new Object[]{this, targetSid});
            return;
        }
        this.targetSid = targetSid;
    }
    
    /**
     * Stores the value as given, and getUid returns it; no other method in the class uses it.
     */
    public void setUid(final String uid) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-324404914")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-324404914", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }
    
    public void setUmid(final String umid) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-1828621203")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-1828621203", new Object[]{this, umid});
            return;
        }
        this.umid = umid;
    }
    
    public void setUserAgent(final String userAgent) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "-539931996")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("-539931996", new Object[]{this, userAgent});
            return;
        }
        this.userAgent = userAgent;
    }
    
    /**
     * Stores the String unchanged; passing null resets the field to its constructor state.
     */
    public void setUtdid(final String utdid) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "2027778654")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("2027778654", new Object[]{this, utdid});
            return;
        }
        this.utdid = utdid;
    }
    
    /**
     * Replaces the "1.0" preset; getVERSION then returns the new value.
     */
    public void setVERSION(final String vERSION) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1490184774")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1490184774", new Object[]{this, vERSION});
            return;
        }
        this.VERSION = vERSION;
    }
    
    /**
     * Like the other long setters, the argument is boxed to Long for dispatch and stored as a
     * primitive otherwise.
     */
    public void setWindowFeature(final long windowFeature) {
        if (InstrumentAPI.support(MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag, "1231821590")) {
            MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest.$surgeonFlag.surgeon$dispatch("1231821590", new Object[]{this, windowFeature});
            return;
        }
        this.windowFeature = windowFeature;
    }
    
    /**
     * API_NAME and VERSION are the only fields that receive non-null values at construction.
     */
    private String API_NAME;
    private String VERSION;
    /**
     * Both flags are read only through isNEED_ECODE and isNEED_SESSION and written only through
     * their setters.
     */
    private boolean NEED_ECODE;
    private boolean NEED_SESSION;
    private String referer;
    private String umid;
    /**
     * croStrategy, windowFeature and gameId are the three long fields; they start at 0L.
     */
    private long croStrategy;
    private String serverName;
    private long windowFeature;
    private String deviceId;
    private String osVer;
    private String scene;
    private String uid;
    private String requestId;
    private String pkgName;
    private String bizId;
    private String sceneId;
    private String appKey;
    private String targetSid;
    private String targetBizId;
    private long gameId;
    private String os;
    private String utdid;
    private String ip;
    private String deviceAppName;
    private String deviceKey;
    private String userAgent;
    private String sessionId;
    private String sdkVer;
    
    /**
     * Sets every field explicitly, even where the value matches Java's default of null, false or
     * 0L. Only API_NAME and VERSION get values that differ from those defaults.
     */
    public MtopIeuMemberAccountRealnameUpdateAuthurlFindRequest() {
        // The API name is fixed here, so every new instance reports this name from getAPI_NAME
        // until setAPI_NAME changes it.
        this.API_NAME = "mtop.ieu.member.account.realname.update.authurl.find";
        this.VERSION = "1.0";
        // Both flags start false; only setNEED_ECODE and setNEED_SESSION change them.
        this.NEED_ECODE = false;
        this.NEED_SESSION = false;
        this.referer = null;
        this.umid = null;
        // The getters for croStrategy, windowFeature and gameId return this 0 until a setter
        // replaces it.
        this.croStrategy = 0L;
        this.serverName = null;
        this.windowFeature = 0L;
        this.deviceId = null;
        this.osVer = null;
        this.scene = null;
        this.uid = null;
        this.requestId = null;
        this.pkgName = null;
        this.bizId = null;
        this.sceneId = null;
        this.appKey = null;
        this.targetSid = null;
        this.targetBizId = null;
        this.gameId = 0L;
        this.os = null;
        this.utdid = null;
        this.ip = null;
        this.deviceAppName = null;
        this.deviceKey = null;
        this.userAgent = null;
        this.sessionId = null;
        this.sdkVer = null;
    }
    
    /**
     * Static, so it is shared by all instances: whether a key is supported is decided per class,
     * not per object.
     */
    private static transient ISurgeon $surgeonFlag;
}
