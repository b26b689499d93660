/*
 * Declares the shared store of app, device and user values that passport pages and calls read.
 * Most values come as a getter and setter pair, so an implementation can be filled once and read
 * by many callers. isRefreshCookiesDegrade, getOrientation, getCurrentAccount, getExternalData,
 * loginRespToQueryInfo and needEnterPriseRegister have no setter here, so their values come from
 * the implementation alone.
 */
package com.r2.diablo.sdk.passport.account.base.dataprovider;

import android.content.Context;

import com.r2.diablo.sdk.unified_account.export.entity.LoginType;
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo;

import java.util.Map;

/**
 * What the passport knows of the app, the device and the signed-in user, read by its pages and
 * API calls; DataProvider holds it.
 */
public interface IDataProvider {

    Context getContext();

    void setContext(Context context);

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getResultActivityPath();

    void setResultActivityPath(String resultActivityPath);

    String getAppName();

    void setAppName(String appName);

    String getAppkey();

    void setAppkey(String appkey);

    String getAppCode();

    void setAppCode(String appCode);

    String getBizId();

    void setBizId(String bizId);

    String getUMID();

    void setUMID(String UMID);

    String getUtdid();

    void setUtdid(String utdid);

    String getOAID();

    void setOAID(String OAID);

    String getAreaCode();

    void setAreaCode(String areaCode);

    String getMobile();

    void setMobile(String mobile);

    String getNickName();

    void setNickName(String nickName);

    String getAvatar();

    void setAvatar(String avatar);

    String getPassportId();

    void setPassportId(String passportId);

    /**
     * Typed String, not boolean, so callers compare text rather than test a flag.
     */
    String getHasUpgradeToPassport();

    void setHasUpgradeToPassport(String hasUpgradeToPassport);

    String getUid();

    void setUid(String uid);

    /**
     * The ucid is a long while uid is a String; the two are kept as separate values.
     */
    long getUcid();

    void setUcid(long ucid);

    boolean getRegister();

    void setRegister(boolean register);

    long getRegisterTime();

    void setRegisterTime(long registerTime);

    boolean getDebugAble();

    void setDebugAble(boolean debugAble);

    boolean isRefreshCookiesDegrade();

    int getMaxHistoryAccount();

    void setMaxHistoryAccount(int maxHistoryAccount);

    /**
     * Returns a QueryUserInfo; there is no setter for it here.
     */
    QueryUserInfo loginRespToQueryInfo();

    boolean needEnterPriseRegister();

    String getLocalId();

    void setLocalId(String localId);

    String getSessionId();

    void setSessionId(String sessionId);

    Map<String, String> getCurrentAccount();

    void setLoginType(LoginType loginType);

    LoginType getLoginType();

    int getEnvType();

    void setEnvType(int envType);

    int getOrientation();

    int getMaxSessionSize();

    void setMaxSessionSize(int maxSessionSize);

    String getRegFrom();

    void setRegFrom(String regFrom);

    Map<String, String> getExternalData();

    /**
     * Read and written through differently shaped names, enableAlipaySSO and setAlipaySSOEnable,
     * so a search for one name will not find the other.
     */
    boolean enableAlipaySSO();

    void setAlipaySSOEnable(boolean enable);
}
