/*
 * Request object that adds a single session token to the inherited CommonStepBaseReqDTO fields,
 * and callers fill it through the setter before sending.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class AutoCommonReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = -5117667604682022332L;

    /**
     * Null until set, and the setter stores any value without checking it.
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
