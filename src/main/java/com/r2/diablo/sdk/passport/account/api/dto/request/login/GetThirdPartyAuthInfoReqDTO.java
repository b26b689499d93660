/*
 * Request object that names a third-party type as a free-form string over the inherited
 * CommonStepBaseReqDTO fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class GetThirdPartyAuthInfoReqDTO extends CommonStepBaseReqDTO {

    //===================properties===================//
    private static final long serialVersionUID = 5331144197712360717L;

    /**
     * Any string is accepted, since no set of allowed values is enforced here, and it stays null
     * until set.
     */
    private String thirdPartyType;

    //===================getter/setter===================//
    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
}
