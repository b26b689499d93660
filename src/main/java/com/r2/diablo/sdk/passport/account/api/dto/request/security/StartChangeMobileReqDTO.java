/*
 * Request body for starting a mobile number change, with one boxed flag for whether the number is
 * a new binding. Its getter and setter defer to the ISurgeon when InstrumentAPI.support accepts
 * their id.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class StartChangeMobileReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -4702179004366400338L;

    /**
     * 是否为新绑定手机号
     */
    private Boolean newBind;

    public Boolean getNewBind() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "613632076")) {
            return (Boolean) surgeon.surgeon$dispatch("613632076", new Object[]{this});
        }
        return newBind;
    }

    public void setNewBind(Boolean newBind) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1991209170")) {
            surgeon.surgeon$dispatch("1991209170", new Object[]{this, newBind});
            return;
        }
        this.newBind = newBind;
    }
}
