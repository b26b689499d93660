/*
 * Carries one authentication URL in a response; @Keep keeps the class and its accessors from being
 * renamed or stripped by code shrinking.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetCommonAuthUrlRespDTO implements Serializable {
    private static final long serialVersionUID = -4408677815443730683L;

    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
