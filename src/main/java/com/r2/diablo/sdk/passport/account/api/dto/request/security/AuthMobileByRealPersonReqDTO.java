/*
 * Request body carrying one security token on top of the ClientBaseReqDTO fields. Its getter and
 * setter first ask InstrumentAPI whether their own dispatch id is supported. If it is, they hand
 * the call to the shared ISurgeon; otherwise they read or write the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class AuthMobileByRealPersonReqDTO extends ClientBaseReqDTO {
    private static transient ISurgeon $surgeonFlag;
    private static final long serialVersionUID = -3596480906972220944L;
    private String securityToken;

    public String getSecurityToken() {
        ISurgeon surgeon = $surgeonFlag;
        // The static hook is copied into a local first, so the support check and the dispatch use
        // the same reference.
        if (InstrumentAPI.support(surgeon, "488004059")) {
            return (String) surgeon.surgeon$dispatch("488004059", new Object[]{this});
        }
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "374560251")) {
            surgeon.surgeon$dispatch("374560251", new Object[]{this, securityToken});
            return;
        }
        this.securityToken = securityToken;
    }
}
