/*
 * Request object for an SMS code login that carries area code, mobile number and SMS code over the
 * inherited CommonStepBaseReqDTO fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithSmsCodeReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 656688222561531305L;

    /**
     * Kept separate from mobile, so the number is not joined with its area code here.
     */
    private String areaCode;

    private String mobile;

    /**
     * Null until set, and stored verbatim.
     */
    private String smsCode;

    //===================getter/setter===================//
    public String getAreaCode() {
        return areaCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

}
