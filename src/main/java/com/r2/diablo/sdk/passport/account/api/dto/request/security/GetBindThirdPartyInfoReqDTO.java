/*
 * Request body holding a security token for a third-party binding query. Its getter and setter
 * forward to the ISurgeon when InstrumentAPI.support accepts their ids, and otherwise read or
 * write the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class GetBindThirdPartyInfoReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -4702179004366400338L;

    private String securityToken;

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "830358009")) {
            // The dispatch result is cast to String, so a handler returning another type throws
            // ClassCastException here.
            return (String) surgeon.surgeon$dispatch("830358009", new Object[]{this});
        }
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1897369187")) {
            surgeon.surgeon$dispatch("-1897369187", new Object[]{this, securityToken});
            return;
        }
        this.securityToken = securityToken;
    }
}
