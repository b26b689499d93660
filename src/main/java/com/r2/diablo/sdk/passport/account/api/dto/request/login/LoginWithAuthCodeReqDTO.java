/*
 * Request object that holds an auth code, encryption info, a desensitization mobile and a
 * silent-sign-agreement flag over the inherited CommonStepBaseReqDTO fields. Each value is set on
 * its own through its setter, and none depends on another inside this class.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithAuthCodeReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 3674791366108832624L;

    /**
     * The three strings start null until their setters run.
     */
    private String authCode;
    private String encryptionInfo;
    private String desensitizationMobile;
    /**
     * This is a primitive boolean, so it defaults to false and cannot be null. Its getter uses the
     * is- prefix that boolean bean properties commonly take.
     */
    private boolean silentSignAgreement;


    //===================getter/setter===================//
    public String getAuthCode() {
        return authCode;
    }

    public String getDesensitizationMobile() {
        return desensitizationMobile;
    }

    public String getEncryptionInfo() {
        return encryptionInfo;
    }

    public boolean isSilentSignAgreement() {
        return silentSignAgreement;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDesensitizationMobile(String desensitizationMobile) {
        this.desensitizationMobile = desensitizationMobile;
    }

    public void setEncryptionInfo(String encryptionInfo) {
        this.encryptionInfo = encryptionInfo;
    }

    public void setSilentSignAgreement(boolean silentSignAgreement) {
        this.silentSignAgreement = silentSignAgreement;
    }
}
