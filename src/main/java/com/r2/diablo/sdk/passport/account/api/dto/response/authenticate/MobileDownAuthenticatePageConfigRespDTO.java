/*
 * Groups what a mobile authentication page needs into one response: the user's basic info, a page
 * configuration object and an authenticate scene string. Each field is an independent reference
 * with a plain getter and setter, so any of them may be null when the sender left it out. Java
 * serialization of an instance also writes both model objects and fails if either is not
 * Serializable.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.model.MobileDownAuthenticatePageConfig;
import com.r2.diablo.sdk.passport.account.api.dto.model.UserBasicInfo;

import java.io.Serializable;

@Keep
public class MobileDownAuthenticatePageConfigRespDTO implements Serializable {
    /**
     * This value matches the two URL response classes; changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = -4408677815443730683L;

    private UserBasicInfo userBasicInfo;

    private MobileDownAuthenticatePageConfig mobileDownAuthenticatePageConfig;

    private String authenticateScene;

    public String getAuthenticateScene() {
        return authenticateScene;
    }

    public MobileDownAuthenticatePageConfig getMobileDownAuthenticatePageConfig() {
        return mobileDownAuthenticatePageConfig;
    }

    public UserBasicInfo getUserBasicInfo() {
        return userBasicInfo;
    }

    public void setAuthenticateScene(String authenticateScene) {
        this.authenticateScene = authenticateScene;
    }

    public void setMobileDownAuthenticatePageConfig(MobileDownAuthenticatePageConfig mobileDownAuthenticatePageConfig) {
        this.mobileDownAuthenticatePageConfig = mobileDownAuthenticatePageConfig;
    }

    public void setUserBasicInfo(UserBasicInfo userBasicInfo) {
        this.userBasicInfo = userBasicInfo;
    }
}
