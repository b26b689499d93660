/*
 * Has the same single-URL shape and serialVersionUID value as GetCommonAuthUrlRespDTO;
 * serialization checks the ID per class, so the shared number does not tie them together.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GetMobileAuthUrlRespDTO implements Serializable {
    private static final long serialVersionUID = -4408677815443730683L;

    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
