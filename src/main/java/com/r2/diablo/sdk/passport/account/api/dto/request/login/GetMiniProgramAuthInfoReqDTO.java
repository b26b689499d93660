/*
 * Request object that wraps a single mini program login token over the inherited
 * CommonStepBaseReqDTO fields, filled through its setter.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class GetMiniProgramAuthInfoReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 6190931746534706944L;

    /**
     * Null until set, and this class neither validates nor transforms the token.
     */
    private String miniProgramLoginToken;

    //===================getter/setter===================//
    public String getMiniProgramLoginToken() {
        return miniProgramLoginToken;
    }

    public void setMiniProgramLoginToken(String miniProgramLoginToken) {
        this.miniProgramLoginToken = miniProgramLoginToken;
    }
}
