/*
 * Request object that carries two encrypted strings, the main data and the external info data,
 * over the inherited CommonStepBaseReqDTO fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithMiniProgramReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5215019241715309424L;

    /**
     * Passed through unchanged, since this class does no decryption.
     */
    private String encryptedData;

    /**
     * Independent of encryptedData, so either may stay null if its setter is never called.
     */
    private String encryptedExternalInfoData;

    //===================getter/setter===================//
    public String getEncryptedData() {
        return encryptedData;
    }


    public String getEncryptedExternalInfoData() {
        return encryptedExternalInfoData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public void setEncryptedExternalInfoData(String encryptedExternalInfoData) {
        this.encryptedExternalInfoData = encryptedExternalInfoData;
    }
}
