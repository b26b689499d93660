/*
 * Carries the real-name token for a real-person verification request, on top of ClientBaseReqDTO.
 * Each accessor reads the static $surgeonFlag once and hands the call to surgeon$dispatch when
 * InstrumentAPI.support accepts its key. Otherwise it reads or writes realNameToken itself.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * 真人认证接口请求类
 */
@Keep
public class SubmitRealPersonReqDTO extends ClientBaseReqDTO {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -5842809752192676367L;

    //    实名 token
    private String realNameToken;

    public String getRealNameToken() {
        // Reading the static into a local keeps the check and the dispatch on the same hook
        // object, even if the static changes in between.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "157043625")) {
            return (String) surgeon.surgeon$dispatch("157043625", new Object[]{this});
        } else {
            return realNameToken;
        }
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1295278611")) {
            surgeon.surgeon$dispatch("-1295278611", new Object[]{this, realNameToken});
        } else {
            this.realNameToken = realNameToken;
        }
    }
}
