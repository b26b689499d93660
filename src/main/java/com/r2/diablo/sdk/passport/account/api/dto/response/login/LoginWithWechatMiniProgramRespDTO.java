/*
 * A login response object that layers a token string and a boxed expiry value on LoginRespDTO.
 * Each accessor gives $surgeonFlag a chance to take the call by its own key before falling back to
 * the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class LoginWithWechatMiniProgramRespDTO extends LoginRespDTO {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;
    private String oauthToken;
    /**
     * Boxed, so null means not set; unboxing it directly throws NullPointerException when it is
     * null.
     */
    private Integer expiresIn;

    public Integer getExpiresIn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1943209381")) {
            return (Integer) surgeon.surgeon$dispatch("-1943209381", new Object[]{this});
        }
        return expiresIn;
    }

    public String getOauthToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2112986949")) {
            return (String) surgeon.surgeon$dispatch("2112986949", new Object[]{this});
        }
        return oauthToken;
    }

    public void setExpiresIn(Integer expiresIn) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1923557577")) {
            // The Integer argument travels in the array after this, so a patched setter receives
            // it at index 1. The patch alone decides whether the field changes.
            surgeon.surgeon$dispatch("-1923557577", new Object[]{this, expiresIn});
            return;
        }
        this.expiresIn = expiresIn;
    }

    public void setOauthToken(String oauthToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1031797447")) {
            surgeon.surgeon$dispatch("-1031797447", new Object[]{this, oauthToken});
            return;
        }
        this.oauthToken = oauthToken;
    }
}
