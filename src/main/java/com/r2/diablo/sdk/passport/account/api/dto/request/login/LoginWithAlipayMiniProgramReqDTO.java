/*
 * Request object that carries one encrypted mobile string over the inherited CommonStepBaseReqDTO
 * fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithAlipayMiniProgramReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5215019241715309424L;

    /**
     * Stored exactly as the setter receives it, since this class neither encrypts nor decrypts,
     * and the value is null until set.
     */
    private String encryptedMobile;

    //===================getter/setter===================//
    public String getEncryptedMobile() {
        return encryptedMobile;
    }

    public void setEncryptedMobile(String encryptedMobile) {
        this.encryptedMobile = encryptedMobile;
    }
}
