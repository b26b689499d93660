/*
 * A login response object that adds a token string and a boxed expiry value to LoginRespDTO. Each
 * getter and setter first asks InstrumentAPI.support whether its own key is supported. If it is,
 * the call is handed to $surgeonFlag's dispatch with this (and the argument) instead of touching
 * the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class LoginWithAlipayMiniProgramRespDTO extends LoginRespDTO {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;
    private String oauthToken;
    /**
     * Boxed Integer, so it reads null until a value is set; no unit is defined in this class.
     */
    private Integer expiresIn;

    public Integer getExpiresIn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1690126775")) {
            // The dispatch result is cast without a check, so a patch must return an Integer or
            // null here.
            return (Integer) surgeon.surgeon$dispatch("1690126775", new Object[]{this});
        }
        return expiresIn;
    }

    public String getOauthToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1451355809")) {
            return (String) surgeon.surgeon$dispatch("1451355809", new Object[]{this});
        }
        return oauthToken;
    }

    public void setExpiresIn(Integer expiresIn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-959286437")) {
            surgeon.surgeon$dispatch("-959286437", new Object[]{this, expiresIn});
            return;
        }
        this.expiresIn = expiresIn;
    }

    public void setOauthToken(String oauthToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-67526307")) {
            surgeon.surgeon$dispatch("-67526307", new Object[]{this, oauthToken});
            return;
        }
        this.oauthToken = oauthToken;
    }
}
