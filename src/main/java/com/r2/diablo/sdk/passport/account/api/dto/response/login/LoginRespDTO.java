/*
 * Collects what a login step returns: user and session info, registration flags for the local and
 * passport ids, recent games, extra text, login type and scene, last login time, migration and
 * fingerprint advice. It extends StepRespDTO and is itself extended by other login responses,
 * which inherit these accessors. Every accessor checks the class's private static surgeon hook
 * with its own string id. When that id is supported, the call goes to surgeon$dispatch and the
 * field is skipped entirely, so a getter returns whatever the handler returns and a setter may
 * store nothing.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.model.SessionInfo;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;
import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;
import com.r2.diablo.sdk.unified_account.export.entity.LoginType;

import java.util.List;

/**
 * 登录返回值
 */
@Keep
public class LoginRespDTO extends StepRespDTO {
    /**
     * Private to this class, so subclasses that declare their own hook do not affect the accessors
     * defined here.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * 用户基本信息
     */
    private UserBasicInfo userBasicInfo;
    /**
     * 本地Id是否注册
     */
    private boolean localIdRegister;
    /**
     * 护照Id是否注册
     */
    private boolean passportIdRegister;
    /**
     * 登录态信息
     *
     * @see SessionInfo
     */
    private SessionInfo sessionInfo;

    /**
     * 最近登录游戏
     */
    private List<String> recentLoginGames;

    /**
     * 附加信息
     */
    private String attachInfo;

    /**
     * 提示信息
     */
    private String tips;

    /**
     * Left null until set, in which case getLoginType returns null.
     */
    private LoginType loginType;

    /**
     * Kept as the scene unless a setter call replaces it; setting null clears it, since the setter
     * does no checking.
     */
    private String loginSceneType = "default_login";

    /**
     * 上一次登录时间
     */
    private long lastLoginTime = 0L;

    /**
     * true 老数据迁移
     */
    private boolean isMigrate;

    /**
     * 是否建议使用指纹
     */
    private boolean recommendedFingerprint;

    /**
     * 本地是否注册
     */
    public boolean isLocalIdRegister() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1483608315")) {
            // The result is unboxed to a primitive boolean, so a handler returning null throws
            // NullPointerException and a non-Boolean throws ClassCastException.
            return (Boolean) surgeon.surgeon$dispatch("1483608315", new Object[]{this});
        }
        return localIdRegister;
    }

    /**
     * 护照id是否注册
     */
    public boolean isPassportIdRegister() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1958732350")) {
            return (Boolean) surgeon.surgeon$dispatch("1958732350", new Object[]{this});
        }
        // Reads only the stored flag; nothing here ties it to localIdRegister.
        return passportIdRegister;
    }

    /**
     * 登录信息
     */
    public SessionInfo getSessionInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1048360683")) {
            return (SessionInfo) surgeon.surgeon$dispatch("1048360683", new Object[]{this});
        }
        return sessionInfo;
    }

    /**
     * 登录信息
     */
    public void setSessionInfo(SessionInfo sessionInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2021632659")) {
            surgeon.surgeon$dispatch("-2021632659", new Object[]{this, sessionInfo});
            return;
        }
        // Stores the reference as given, with no null check; after setting null, getSessionInfo
        // returns null.
        this.sessionInfo = sessionInfo;
    }

    /**
     * 基本用户信息
     */
    public UserBasicInfo getUserBasicInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1109419403")) {
            return (UserBasicInfo) surgeon.surgeon$dispatch("1109419403", new Object[]{this});
        }
        return userBasicInfo;
    }

    /**
     * 基本用户信息
     */
    public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
        ISurgeon surgeon = $surgeonFlag;
        // Under a supported hook the handler receives both this and the new value, and
        // userBasicInfo keeps its old value unless the handler changes it.
        if (InstrumentAPI.support(surgeon, "-548401005")) {
            surgeon.surgeon$dispatch("-548401005", new Object[]{this, userBasicInfo});
            return;
        }
        this.userBasicInfo = userBasicInfo;
    }

    /**
     * 本地是否注册
     */
    public void setLocalIdRegister(boolean localIdRegister) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "738657831")) {
            // The primitive argument is autoboxed into the Object array passed to the handler.
            surgeon.surgeon$dispatch("738657831", new Object[]{this, localIdRegister});
            return;
        }
        this.localIdRegister = localIdRegister;
    }

    /**
     * 护照ID是否注册
     */
    public void setPassportIdRegister(boolean passportIdRegister) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-153558480")) {
            surgeon.surgeon$dispatch("-153558480", new Object[]{this, passportIdRegister});
            // Returning right after dispatch is what leaves the field untouched when the hook
            // takes the call.
            return;
        }
        this.passportIdRegister = passportIdRegister;
    }

    /**
     * Needed because casting the dispatched Object to List<String> cannot be checked at run time.
     */
    @SuppressWarnings("unchecked")
    public List<String> getRecentLoginGames() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-266314982")) {
            return (List<String>) surgeon.surgeon$dispatch("-266314982", new Object[]{this});
        }
        // Returns the stored list itself, so a caller that modifies it changes this response too;
        // it is null until set.
        return recentLoginGames;
    }

    public void setRecentLoginGames(List<String> recentLoginGames) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2122610162")) {
            surgeon.surgeon$dispatch("2122610162", new Object[]{this, recentLoginGames});
            return;
        }
        // Keeps the caller's list reference rather than a copy.
        this.recentLoginGames = recentLoginGames;
    }

    public String getAttachInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-266536077")) {
            return (String) surgeon.surgeon$dispatch("-266536077", new Object[]{this});
        }
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1782567221")) {
            surgeon.surgeon$dispatch("-1782567221", new Object[]{this, attachInfo});
            return;
        }
        // Stored and returned unchanged; null is accepted, as it is for tips.
        this.attachInfo = attachInfo;
    }


    public String getTips() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1281900200")) {
            return (String) surgeon.surgeon$dispatch("-1281900200", new Object[]{this});
        }
        return tips;
    }

    public void setTips(String tips) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1376957306")) {
            surgeon.surgeon$dispatch("-1376957306", new Object[]{this, tips});
            return;
        }
        this.tips = tips;
    }

    public LoginType getLoginType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-846944785")) {
            return (LoginType) surgeon.surgeon$dispatch("-846944785", new Object[]{this});
        }
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1046335877")) {
            surgeon.surgeon$dispatch("1046335877", new Object[]{this, loginType});
            return;
        }
        this.loginType = loginType;
    }

    public String getLoginSceneType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1429135325")) {
            return (String) surgeon.surgeon$dispatch("1429135325", new Object[]{this});
        }
        // Returns "default_login" unless a setter has replaced it.
        return loginSceneType;
    }

    public void setLoginSceneType(String loginSceneType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2058551903")) {
            surgeon.surgeon$dispatch("-2058551903", new Object[]{this, loginSceneType});
            return;
        }
        this.loginSceneType = loginSceneType;
    }

    public long getLastLoginTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1639813922")) {
            // The handler must return a Long: an Integer would fail the cast and null would fail
            // on unboxing.
            return (Long) surgeon.surgeon$dispatch("-1639813922", new Object[]{this});
        }
        // Starts at 0L, so zero is returned when no time has been set.
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94483342")) {
            // lastLoginTime is boxed to a Long in the argument array.
            surgeon.surgeon$dispatch("94483342", new Object[]{this, lastLoginTime});
            return;
        }
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * The field is named isMigrate, while this getter and setMigrate follow the bean property name
     * migrate, so field-based and accessor-based mappers see different names.
     */
    public boolean isMigrate() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1366803897")) {
            return (Boolean) surgeon.surgeon$dispatch("1366803897", new Object[]{this});
        }
        return isMigrate;
    }

    public void setMigrate(boolean migrate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "480047913")) {
            surgeon.surgeon$dispatch("480047913", new Object[]{this, migrate});
            return;
        }
        // Writes the field without this., which works because the parameter is named migrate
        // rather than isMigrate.
        isMigrate = migrate;
    }

    public boolean isRecommendedFingerprint() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "785282085")) {
            return (Boolean) surgeon.surgeon$dispatch("785282085", new Object[]{this});
        }
        // False until set, as with every primitive boolean flag in this class.
        return recommendedFingerprint;
    }

    public void setRecommendedFingerprint(boolean recommendedFingerprint) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1550021161")) {
            surgeon.surgeon$dispatch("1550021161", new Object[]{this, recommendedFingerprint});
            return;
        }
        this.recommendedFingerprint = recommendedFingerprint;
    }

}
