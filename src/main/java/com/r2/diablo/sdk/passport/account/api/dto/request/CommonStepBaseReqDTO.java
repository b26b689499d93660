/*
 * Extends the client base request with a login token string, using the same dispatch-or-field
 * pattern for its accessors.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class CommonStepBaseReqDTO extends ClientBaseReqDTO {

    /**
     * This class declares its own static flag, which hides the parent's. So getLoginToken and
     * setLoginToken consult this one, while the inherited accessors keep consulting the parent's.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -4498698310263235155L;

    private String loginToken;


    public String getLoginToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1991857136")) {
            return (String) surgeon.surgeon$dispatch("-1991857136", new Object[]{this});
        }
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "567054798")) {
            surgeon.surgeon$dispatch("567054798", new Object[]{this, loginToken});
            return;
        }
        this.loginToken = loginToken;
    }

}
