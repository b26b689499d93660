/*
 * Request object that holds a login name and password, with an area code, over the inherited
 * CommonStepBaseReqDTO fields. All three are independent strings set through setters, and the
 * class stores them verbatim.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginByPasswordReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 7889390201720616291L;

    private String areaCode;

    private String loginName;

    /**
     * Held as given in a String field, with no hashing or masking in this class.
     */
    private String password;

    //===================getter/setter===================//
    public String getAreaCode() {
        return areaCode;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
