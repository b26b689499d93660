/*
 * Adds only the login token string to the step fields inherited from CommonStepBaseReqDTO. The
 * setter stores any value, including null or empty, without checks.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;
import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

/**
 * 基于一键登录 / 找回密码令牌的登录请求。
 */
@Keep
public class LoginByTokenReqDTO extends CommonStepBaseReqDTO {
    private static final long serialVersionUID = 1L;

    private String loginToken;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
