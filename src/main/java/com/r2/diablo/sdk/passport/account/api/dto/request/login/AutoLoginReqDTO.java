/*
 * Request object with the same shape as AutoCommonReqDTO: one session token over the inherited
 * CommonStepBaseReqDTO fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class AutoLoginReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = -5117667604682022332L;

    /**
     * Null until set, and stored exactly as passed, with no trimming or validation.
     */
    private String sessionToken;

    //===================getter/setter===================//
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
