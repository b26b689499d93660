/*
 * Request object that adds a connect code to the inherited CommonStepBaseReqDTO fields, filled
 * through its setter before it is sent.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class AutoLoginByCodeReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = -5117667604682022332L;

    /**
     * Null until setConnectCode runs, and an empty string is kept as given.
     */
    private String connectCode;

    //===================getter/setter===================//
    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }
}
