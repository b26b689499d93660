package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

/**
 * 三方绑定-开始的结果: a next page (nextUrl) when the bind must go through H5 first, else the
 * security token that the bind submits with.
 */
@Keep
public class StartBindThirdPartyRespDTO extends StepRespDTO {
    private static final long serialVersionUID = 1L;

    private String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
}
