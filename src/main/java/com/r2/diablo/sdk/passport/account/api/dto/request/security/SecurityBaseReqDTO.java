/*
 * Request body holding only a security token on top of the ClientBaseReqDTO fields. Its getter and
 * setter each check their own dispatch id with InstrumentAPI.support and forward to the static
 * ISurgeon when supported; otherwise they use the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class SecurityBaseReqDTO extends ClientBaseReqDTO {
    /**
     * Static, so one shared reference serves every object of this class.
     */
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -7086427836867238861L;

    private String securityToken;

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-852927112")) {
            return (String) surgeon.surgeon$dispatch("-852927112", new Object[]{this});
        }
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1755366910")) {
            surgeon.surgeon$dispatch("1755366910", new Object[]{this, securityToken});
            return;
        }
        this.securityToken = securityToken;
    }
}
