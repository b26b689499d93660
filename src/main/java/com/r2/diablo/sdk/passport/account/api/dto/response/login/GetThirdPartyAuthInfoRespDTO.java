/*
 * Login response that adds three strings, thirdPartyType, authType and authInfo, to LoginRespDTO.
 * Each accessor reads the static $surgeonFlag and asks InstrumentAPI.support about its own fixed
 * key. On a match, it passes the receiver and any argument to surgeon$dispatch and returns that
 * result; otherwise it uses the backing field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class GetThirdPartyAuthInfoRespDTO extends LoginRespDTO {
    /**
     * Private and static, so it belongs to this class alone; a handler set here affects only this
     * class's accessors and not those of same-named fields elsewhere.
     */
    private static transient ISurgeon $surgeonFlag;
    private String thirdPartyType;
    private String authType;
    private String authInfo;

    public String getAuthInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2089407736")) {
            return (String) surgeon.surgeon$dispatch("2089407736", new Object[]{this});
        }
        // Null until setAuthInfo runs, since no default is assigned.
        return authInfo;
    }

    public String getAuthType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1140605316")) {
            return (String) surgeon.surgeon$dispatch("1140605316", new Object[]{this});
        }
        return authType;
    }

    public String getThirdPartyType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1776572251")) {
            return (String) surgeon.surgeon$dispatch("1776572251", new Object[]{this});
        }
        return thirdPartyType;
    }

    public void setAuthInfo(String authInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "464802534")) {
            surgeon.surgeon$dispatch("464802534", new Object[]{this, authInfo});
            // Returning skips the assignment, so a dispatched call leaves authInfo as it was.
            return;
        }
        this.authInfo = authInfo;
    }

    public void setAuthType(String authType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1116698586")) {
            surgeon.surgeon$dispatch("1116698586", new Object[]{this, authType});
            return;
        }
        this.authType = authType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "122058211")) {
            surgeon.surgeon$dispatch("122058211", new Object[]{this, thirdPartyType});
            return;
        }
        this.thirdPartyType = thirdPartyType;
    }
}
