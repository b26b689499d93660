/*
 * Holds account and app settings behind IDataProvider as plain fields, each with a getter and a
 * setter. Every method first asks InstrumentAPI whether $surgeonFlag handles its own id. If it
 * does, the method passes this and any arguments to surgeon$dispatch and uses that result.
 * Otherwise it reads or writes its field. Setters return right after a dispatch, so the field
 * keeps its old value in that case. loginRespToQueryInfo copies the user and session fields into a
 * new QueryUserInfo, and a few methods return fixed defaults instead of stored state.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field at
 * its Java default (null, 0 or false) until the setters are called.
 */
public class DataProvider implements IDataProvider {

    // Hot-patch hook: when it supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Kept as given: the provider neither copies nor checks it, and getContext returns the same
     * reference.
     */
    private Context context;
    private String deviceId;
    private String regFrom;
    private String resultActivityPath;
    private String appName;
    private String appKey;
    private String appCode;
    private String bizId;
    private String umid;
    private String utdid;
    private String oaid;
    private String areaCode;
    private String mobile;
    private String nickName;
    private String avatar;
    private String passportId;
    private String uid;
    private String localId;
    private String sessionId;
    private boolean enableAlipaySSO;
    /**
     * May stay null. loginRespToQueryInfo reports null as LoginType.NO_LOGIN, but getLoginType
     * returns the raw null.
     */
    private LoginType loginType;
    private boolean isRegister;
    /**
     * ucid and registerTime stay 0 until set, and those zeros are copied unchanged into
     * QueryUserInfo.
     */
    private long ucid;
    private long registerTime;
    private boolean debugAble;
    /**
     * envType and maxSessionSize are stored without range checks, so any int, including 0 or a
     * negative, comes back unchanged.
     */
    private int envType;
    private int maxSessionSize;
    /**
     * A String rather than a boolean, copied as is into QueryUserInfo, so null, empty or any text
     * passes through.
     */
    private String hasUpgradeToPassport;
    /**
     * Declared as HashMap but handed out through getExternalData as a Map. No method in this class
     * assigns it, so it keeps its Java default unless set elsewhere.
     */
    private HashMap<String, String> externalData;

    @Override
    public Context getContext() {
        // support takes the static hook and this method's id. When it returns false, the getter
        // falls through to the field.
        if (InstrumentAPI.support($surgeonFlag,"-980176499")) {
            // The hook receives a one-element array holding this, and its result is cast to
            // Context. A result of another type throws ClassCastException.
            return (Context) $surgeonFlag.surgeon$dispatch("-980176499",new Object[]{this});
        }
        return context;
    }

    @Override
    public void setContext(Context context) {
        if (InstrumentAPI.support($surgeonFlag,"-571415737")) {
            // Setters pass this followed by the new value. The return skips the assignment, so
            // after a dispatch the field keeps its previous value, and a later getter that is not
            // dispatched returns that old value.
            $surgeonFlag.surgeon$dispatch("-571415737",new Object[]{this, context});
            return;
        }
        this.context = context;
    }

    @Override
    public String getDeviceId() {
        if (InstrumentAPI.support($surgeonFlag,"-511678005")) {
            return (String) $surgeonFlag.surgeon$dispatch("-511678005",new Object[]{this});
        }
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        if (InstrumentAPI.support($surgeonFlag,"1435523187")) {
            $surgeonFlag.surgeon$dispatch("1435523187",new Object[]{this, deviceId});
            return;
        }
        this.deviceId = deviceId;
    }

    @Override
    public String getResultActivityPath() {
        if (InstrumentAPI.support($surgeonFlag,"-790149749")) {
            return (String) $surgeonFlag.surgeon$dispatch("-790149749",new Object[]{this});
        }
        // Stored and returned as given; nothing here checks that it is a valid path.
        return resultActivityPath;
    }

    @Override
    public void setResultActivityPath(String resultActivityPath) {
        if (InstrumentAPI.support($surgeonFlag,"1233154995")) {
            $surgeonFlag.surgeon$dispatch("1233154995",new Object[]{this, resultActivityPath});
            return;
        }
        this.resultActivityPath = resultActivityPath;
    }

    @Override
    public String getAppName() {
        if (InstrumentAPI.support($surgeonFlag,"-1627915832")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1627915832",new Object[]{this});
        }
        return appName;
    }

    @Override
    public void setAppName(String appName) {
        if (InstrumentAPI.support($surgeonFlag,"-542036818")) {
            $surgeonFlag.surgeon$dispatch("-542036818",new Object[]{this, appName});
            return;
        }
        this.appName = appName;
    }

    @Override
    public String getAppkey() {
        if (InstrumentAPI.support($surgeonFlag,"-937301096")) {
            return (String) $surgeonFlag.surgeon$dispatch("-937301096",new Object[]{this});
        }
        return appKey;
    }

    @Override
    public void setAppkey(String appkey) {
        if (InstrumentAPI.support($surgeonFlag,"-386654906")) {
            $surgeonFlag.surgeon$dispatch("-386654906",new Object[]{this, appkey});
            return;
        }
        // The setter is named setAppkey and the field appKey; getAppkey reads the same field.
        this.appKey = appkey;
    }

    @Override
    public String getAppCode() {
        if (InstrumentAPI.support($surgeonFlag,"518629418")) {
            return (String) $surgeonFlag.surgeon$dispatch("518629418",new Object[]{this});
        }
        return appCode;
    }

    @Override
    public void setAppCode(String appCode) {
        if (InstrumentAPI.support($surgeonFlag,"1576356492")) {
            $surgeonFlag.surgeon$dispatch("1576356492",new Object[]{this, appCode});
            return;
        }
        this.appCode = appCode;
    }

    @Override
    public String getBizId() {
        if (InstrumentAPI.support($surgeonFlag,"-2042717622")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2042717622",new Object[]{this});
        }
        return bizId;
    }

    @Override
    public void setBizId(String bizId) {
        if (InstrumentAPI.support($surgeonFlag,"-703336596")) {
            $surgeonFlag.surgeon$dispatch("-703336596",new Object[]{this, bizId});
            return;
        }
        this.bizId = bizId;
    }

    @Override
    public String getUMID() {
        if (InstrumentAPI.support($surgeonFlag,"1744868301")) {
            return (String) $surgeonFlag.surgeon$dispatch("1744868301",new Object[]{this});
        }
        return umid;
    }

    @Override
    public void setUMID(String UMID) {
        if (InstrumentAPI.support($surgeonFlag,"-2036414287")) {
            $surgeonFlag.surgeon$dispatch("-2036414287",new Object[]{this, UMID});
            return;
        }
        this.umid = UMID;
    }

    @Override
    public String getUtdid() {
        if (InstrumentAPI.support($surgeonFlag,"-1705403076")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1705403076",new Object[]{this});
        }
        return utdid;
    }

    @Override
    public void setUtdid(String utdid) {
        if (InstrumentAPI.support($surgeonFlag,"1163479738")) {
            $surgeonFlag.surgeon$dispatch("1163479738",new Object[]{this, utdid});
            return;
        }
        this.utdid = utdid;
    }

    @Override
    public String getOAID() {
        if (InstrumentAPI.support($surgeonFlag,"94636935")) {
            return (String) $surgeonFlag.surgeon$dispatch("94636935",new Object[]{this});
        }
        return oaid;
    }

    @Override
    public void setOAID(String OAID) {
        if (InstrumentAPI.support($surgeonFlag,"-1653979081")) {
            $surgeonFlag.surgeon$dispatch("-1653979081",new Object[]{this, OAID});
            return;
        }
        this.oaid = OAID;
    }

    @Override
    public String getAreaCode() {
        if (InstrumentAPI.support($surgeonFlag,"1504445780")) {
            return (String) $surgeonFlag.surgeon$dispatch("1504445780",new Object[]{this});
        }
        return areaCode;
    }

    @Override
    public void setAreaCode(String areaCode) {
        if (InstrumentAPI.support($surgeonFlag,"-489148918")) {
            $surgeonFlag.surgeon$dispatch("-489148918",new Object[]{this, areaCode});
            return;
        }
        this.areaCode = areaCode;
    }

    @Override
    public String getMobile() {
        if (InstrumentAPI.support($surgeonFlag,"-1352831588")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1352831588",new Object[]{this});
        }
        return mobile;
    }

    @Override
    public void setMobile(String mobile) {
        if (InstrumentAPI.support($surgeonFlag,"-383198270")) {
            $surgeonFlag.surgeon$dispatch("-383198270",new Object[]{this, mobile});
            return;
        }
        this.mobile = mobile;
    }

    @Override
    public String getNickName() {
        if (InstrumentAPI.support($surgeonFlag,"917404616")) {
            return (String) $surgeonFlag.surgeon$dispatch("917404616",new Object[]{this});
        }
        return nickName;
    }

    @Override
    public void setNickName(String nickName) {
        if (InstrumentAPI.support($surgeonFlag,"-1507555818")) {
            $surgeonFlag.surgeon$dispatch("-1507555818",new Object[]{this, nickName});
            return;
        }
        this.nickName = nickName;
    }

    @Override
    public String getAvatar() {
        if (InstrumentAPI.support($surgeonFlag,"1185225939")) {
            return (String) $surgeonFlag.surgeon$dispatch("1185225939",new Object[]{this});
        }
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        if (InstrumentAPI.support($surgeonFlag,"987173739")) {
            $surgeonFlag.surgeon$dispatch("987173739",new Object[]{this, avatar});
            return;
        }
        this.avatar = avatar;
    }

    @Override
    public String getPassportId() {
        if (InstrumentAPI.support($surgeonFlag,"-1857928505")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1857928505",new Object[]{this});
        }
        return passportId;
    }

    @Override
    public void setPassportId(String passportId) {
        if (InstrumentAPI.support($surgeonFlag,"423875063")) {
            $surgeonFlag.surgeon$dispatch("423875063",new Object[]{this, passportId});
            return;
        }
        this.passportId = passportId;
    }

    @Override
    public String getHasUpgradeToPassport() {
        if (InstrumentAPI.support($surgeonFlag,"1215807913")) {
            return (String) $surgeonFlag.surgeon$dispatch("1215807913",new Object[]{this});
        }
        return hasUpgradeToPassport;
    }

    @Override
    public void setHasUpgradeToPassport(String hasUpgradeToPassport) {
        if (InstrumentAPI.support($surgeonFlag,"-1906971051")) {
            $surgeonFlag.surgeon$dispatch("-1906971051",new Object[]{this, hasUpgradeToPassport});
            return;
        }
        this.hasUpgradeToPassport = hasUpgradeToPassport;
    }

    @Override
    public String getUid() {
        if (InstrumentAPI.support($surgeonFlag,"1376363596")) {
            return (String) $surgeonFlag.surgeon$dispatch("1376363596",new Object[]{this});
        }
        return uid;
    }

    @Override
    public void setUid(String uid) {
        if (InstrumentAPI.support($surgeonFlag,"1136146602")) {
            $surgeonFlag.surgeon$dispatch("1136146602",new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    @Override
    public long getUcid() {
        if (InstrumentAPI.support($surgeonFlag,"-255777071")) {
            // The Long cast is unboxed to long, so the hook must return a non-null Long; a null
            // result throws NullPointerException.
            return (Long) $surgeonFlag.surgeon$dispatch("-255777071",new Object[]{this});
        }
        return ucid;
    }

    @Override
    public void setUcid(long ucid) {
        if (InstrumentAPI.support($surgeonFlag,"572296339")) {
            // The primitive is boxed with Long.valueOf because the dispatch arguments travel in an
            // Object array.
            $surgeonFlag.surgeon$dispatch("572296339",new Object[]{this, Long.valueOf(ucid)});
            return;
        }
        this.ucid = ucid;
    }

    @Override
    public boolean getRegister() {
        if (InstrumentAPI.support($surgeonFlag,"-719266393")) {
            // Unboxed from Boolean like the long getters, so a null hook result throws
            // NullPointerException rather than reading as false.
            return (Boolean) $surgeonFlag.surgeon$dispatch("-719266393",new Object[]{this});
        }
        return isRegister;
    }

    @Override
    public void setRegister(boolean register) {
        if (InstrumentAPI.support($surgeonFlag,"88376477")) {
            $surgeonFlag.surgeon$dispatch("88376477",new Object[]{this, Boolean.valueOf(register)});
            return;
        }
        // The backing field is isRegister; getRegister reads it, and loginRespToQueryInfo copies
        // it into setRegister.
        isRegister = register;
    }

    @Override
    public long getRegisterTime() {
        if (InstrumentAPI.support($surgeonFlag,"-23180150")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-23180150",new Object[]{this});
        }
        return registerTime;
    }

    @Override
    public void setRegisterTime(long registerTime) {
        if (InstrumentAPI.support($surgeonFlag,"2032685562")) {
            $surgeonFlag.surgeon$dispatch("2032685562",new Object[]{this, Long.valueOf(registerTime)});
            return;
        }
        this.registerTime = registerTime;
    }

    @Override
    public boolean getDebugAble() {
        if (InstrumentAPI.support($surgeonFlag,"591821947")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("591821947",new Object[]{this});
        }
        return debugAble;
    }

    @Override
    public void setDebugAble(boolean debugAble) {
        if (InstrumentAPI.support($surgeonFlag,"-664785999")) {
            $surgeonFlag.surgeon$dispatch("-664785999",new Object[]{this, Boolean.valueOf(debugAble)});
            return;
        }
        this.debugAble = debugAble;
    }

    @Override
    public boolean isRefreshCookiesDegrade() {
        if (InstrumentAPI.support($surgeonFlag,"1977322440")) {
            // The explicit booleanValue does the same unboxing as the implicit casts above, with
            // the same NullPointerException on a null result.
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1977322440",new Object[]{this})).booleanValue();
        }
        // Without the hook this is a constant false; no field or setter affects it.
        return false;
    }

    @Override
    public int getMaxHistoryAccount() {
        if (InstrumentAPI.support($surgeonFlag,"155118650")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("155118650",new Object[]{this})).intValue();
        }
        // Fixed at 0 when not dispatched, whatever was passed to setMaxHistoryAccount.
        return 0;
    }

    // The value is not stored; without a patch getMaxHistoryAccount always returns 0.
    @Override
    public void setMaxHistoryAccount(int maxHistoryAccount) {
        if (InstrumentAPI.support($surgeonFlag,"-290340336")) {
            // Unlike the other setters, no return follows the dispatch, but with no field to write
            // the method ends there either way.
            $surgeonFlag.surgeon$dispatch("-290340336",new Object[]{this, Integer.valueOf(maxHistoryAccount)});
        }
    }

    @Override
    public QueryUserInfo loginRespToQueryInfo() {
        if (InstrumentAPI.support($surgeonFlag,"284901878")) {
            // When dispatched, the hook supplies the whole result, and none of the fields below
            // are read.
            return (QueryUserInfo) $surgeonFlag.surgeon$dispatch("284901878",new Object[]{this});
        }
        // A new object is built on each call, so later setter calls on this provider do not change
        // a result already handed out. Only user and session fields go in; deviceId, appKey,
        // envType, context and the other app settings are left out.
        QueryUserInfo queryUserInfo = new QueryUserInfo();
        // Fields never set arrive as null or 0. A fresh provider yields null nickName, avatar and
        // mobile, registerTime 0, ucid 0 and register false.
        queryUserInfo.setNickName(nickName);
        queryUserInfo.setAvatar(avatar);
        queryUserInfo.setMobile(mobile);
        queryUserInfo.setAreaCode(areaCode);
        queryUserInfo.setRegisterTime(registerTime);
        queryUserInfo.setLocalId(localId);
        queryUserInfo.setUid(uid);
        queryUserInfo.setUcid(ucid);
        queryUserInfo.setPassportId(passportId);
        queryUserInfo.setRegister(isRegister);
        queryUserInfo.setHasUpgradeToPassport(hasUpgradeToPassport);
        // Null becomes LoginType.NO_LOGIN. For example, if setLoginType was never called, the
        // result reports NO_LOGIN, while getLoginType on this provider still returns null.
        queryUserInfo.setLoginType(loginType == null ? LoginType.NO_LOGIN : loginType);
        queryUserInfo.setSessionId(sessionId);
        return queryUserInfo;
    }

    @Override
    public boolean needEnterPriseRegister() {
        if (InstrumentAPI.support($surgeonFlag,"197513656")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("197513656",new Object[]{this})).booleanValue();
        }
        // Constant false unless the hook answers; no setter here changes it.
        return false;
    }

    @Override
    public String getLocalId() {
        if (InstrumentAPI.support($surgeonFlag,"1241412194")) {
            return (String) $surgeonFlag.surgeon$dispatch("1241412194",new Object[]{this});
        }
        return localId;
    }

    @Override
    public void setLocalId(String localId) {
        if (InstrumentAPI.support($surgeonFlag,"-1787181228")) {
            $surgeonFlag.surgeon$dispatch("-1787181228",new Object[]{this, localId});
            return;
        }
        this.localId = localId;
    }

    @Override
    public String getSessionId() {
        if (InstrumentAPI.support($surgeonFlag,"-192746739")) {
            return (String) $surgeonFlag.surgeon$dispatch("-192746739",new Object[]{this});
        }
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        if (InstrumentAPI.support($surgeonFlag,"649580809")) {
            $surgeonFlag.surgeon$dispatch("649580809",new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }

    @Override
    public Map<String, String> getCurrentAccount() {
        if (InstrumentAPI.support($surgeonFlag,"-140112345")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-140112345",new Object[]{this});
        }
        // Returns null when not dispatched, so callers must handle a null map instead of an empty
        // one.
        return null;
    }

    @Override
    public void setLoginType(LoginType loginType) {
        if (InstrumentAPI.support($surgeonFlag,"1079495339")) {
            $surgeonFlag.surgeon$dispatch("1079495339",new Object[]{this, loginType});
            return;
        }
        // Null is accepted; loginRespToQueryInfo turns it into NO_LOGIN, and getLoginType does
        // not.
        this.loginType = loginType;
    }

    @Override
    public LoginType getLoginType() {
        if (InstrumentAPI.support($surgeonFlag,"1232334857")) {
            return (LoginType) $surgeonFlag.surgeon$dispatch("1232334857",new Object[]{this});
        }
        return loginType;
    }

    @Override
    public int getEnvType() {
        if (InstrumentAPI.support($surgeonFlag,"2111263344")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("2111263344",new Object[]{this})).intValue();
        }
        return envType;
    }

    @Override
    public void setEnvType(int envType) {
        if (InstrumentAPI.support($surgeonFlag,"-747052134")) {
            $surgeonFlag.surgeon$dispatch("-747052134",new Object[]{this, Integer.valueOf(envType)});
            return;
        }
        this.envType = envType;
    }

    @Override
    public int getOrientation() {
        if (InstrumentAPI.support($surgeonFlag,"-1507323321")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-1507323321",new Object[]{this})).intValue();
        }
        // Constant 0 without the hook; no field in this class holds an orientation.
        return 0;
    }

    @Override
    public int getMaxSessionSize() {
        if (InstrumentAPI.support($surgeonFlag,"384127430")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("384127430",new Object[]{this})).intValue();
        }
        // Stored by setMaxSessionSize with no bounds check; it is 0 until set.
        return maxSessionSize;
    }

    @Override
    public void setMaxSessionSize(int maxSessionSize) {
        if (InstrumentAPI.support($surgeonFlag,"1559289244")) {
            $surgeonFlag.surgeon$dispatch("1559289244",new Object[]{this, Integer.valueOf(maxSessionSize)});
            return;
        }
        this.maxSessionSize = maxSessionSize;
    }

    @Override
    public String getRegFrom() {
        if (InstrumentAPI.support($surgeonFlag,"845326042")) {
            return (String) $surgeonFlag.surgeon$dispatch("845326042",new Object[]{this});
        }
        return regFrom;
    }

    @Override
    public void setRegFrom(String regFrom) {
        if (InstrumentAPI.support($surgeonFlag,"-1180950052")) {
            $surgeonFlag.surgeon$dispatch("-1180950052",new Object[]{this, regFrom});
            return;
        }
        this.regFrom = regFrom;
    }

    @Override
    public Map<String, String> getExternalData() {
        if (InstrumentAPI.support($surgeonFlag,"-994456346")) {
            return (Map) $surgeonFlag.surgeon$dispatch("-994456346",new Object[]{this});
        }
        // Returns the stored HashMap itself, not a copy, so a caller's edits change the provider's
        // map. When the field was never assigned, the result is null.
        return externalData;
    }

    @Override
    public boolean enableAlipaySSO() {
        if (InstrumentAPI.support($surgeonFlag,"-1384727426")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1384727426",new Object[]{this})).booleanValue();
        }
        // Reads the flag written by setAlipaySSOEnable. The getter and setter have different names
        // but share this one field, which is false until set.
        return enableAlipaySSO;
    }

    @Override
    public void setAlipaySSOEnable(boolean enable) {
        if (InstrumentAPI.support($surgeonFlag,"245605740")) {
            $surgeonFlag.surgeon$dispatch("245605740",new Object[]{this, Boolean.valueOf(enable)});
            return;
        }
        // Stored only when the hook does not handle the call; after a dispatch enableAlipaySSO
        // keeps returning the earlier value.
        this.enableAlipaySSO = enable;
    }
}
