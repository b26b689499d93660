/*
 * A plain mutable holder with one private field per profile value and a getter and setter for
 * each; nothing is checked or derived, so each getter returns exactly what was last set. The
 * third-party login page puts it into its result bundle as a Serializable under
 * OauthFragment.USER_INFO, and ThirdPartyLoginCallback casts it back, which is why it implements
 * Serializable; @Keep stops code shrinking from removing or renaming its members.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/** The signed-in user's account profile as the passport hands it out. */
@Keep
public class QueryUserInfo implements Serializable {
    /**
     * A field never set stays at its Java default: null for the strings and loginType, 0 for the
     * numbers and false for the flags, so callers must allow for null.
     */
    private String uid;
    private String localId;
    private String passportId;
    /**
     * A long, unlike the String ids around it; 0 is both the default and a value a caller may set,
     * so it cannot mark an unset ucid.
     */
    private long ucid;
    private String nickName;
    private String avatar;
    private String mobile;
    private String areaCode;
    private long registerTime;
    private boolean register;
    /**
     * Held as a String, not a boolean, so callers compare text and must allow for null.
     */
    private String hasUpgradeToPassport;
    /**
     * Written along with the rest when the object is serialized, so the value held here must
     * itself be serializable or writing fails.
     */
    private LoginType loginType;
    private String sessionId;
    private String oneclickMethod;
    private boolean guideFloatView;
    private boolean pidRegister;
    private int loginSceneType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public long getUcid() {
        return ucid;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public boolean isRegister() {
        return register;
    }

    /** Same as {@link #isRegister()}, for callers that name the property {@code register}. */
    public boolean getRegister() {
        return register;
    }

    /**
     * The one setter behind both isRegister and getRegister.
     */
    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getHasUpgradeToPassport() {
        return hasUpgradeToPassport;
    }

    public void setHasUpgradeToPassport(String hasUpgradeToPassport) {
        this.hasUpgradeToPassport = hasUpgradeToPassport;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOneclickMethod() {
        return oneclickMethod;
    }

    public void setOneclickMethod(String oneclickMethod) {
        this.oneclickMethod = oneclickMethod;
    }

    public boolean isGuideFloatView() {
        return guideFloatView;
    }

    public void setGuideFloatView(boolean guideFloatView) {
        this.guideFloatView = guideFloatView;
    }

    public boolean isPidRegister() {
        return pidRegister;
    }

    public void setPidRegister(boolean pidRegister) {
        this.pidRegister = pidRegister;
    }

    public int getLoginSceneType() {
        return loginSceneType;
    }

    public void setLoginSceneType(int loginSceneType) {
        this.loginSceneType = loginSceneType;
    }
}
