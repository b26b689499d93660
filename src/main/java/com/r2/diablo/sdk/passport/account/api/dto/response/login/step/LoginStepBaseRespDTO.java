/*
 * A Serializable base for login-step responses, holding five independent values: a presence flag,
 * a temporary token, an authentication way, a one-time token and a link code. The fields are not
 * linked. Setting temporaryToken does not update hasTemporaryToken, so callers must keep the two
 * consistent themselves. Each of the ten accessors first offers its call to $surgeonFlag under its
 * own key.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login.step;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class LoginStepBaseRespDTO implements Serializable {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;

    /**
     * 是否包含临时token
     */
    private Boolean hasTemporaryToken;

    /**
     * 临时令牌
     */
    private String temporaryToken;

    /**
     * 登录凭证认证方式
     */
    private String authenticateWay;

    /**
     * 一次性授权令牌
     */
    private String authenticateToken;

    /**
     * 独立网页链接code
     */
    private String nextUrlCode;

    public String getAuthenticateToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1601032267")) {
            return (String) surgeon.surgeon$dispatch("1601032267", new Object[]{this});
        }
        return authenticateToken;
    }

    public String getAuthenticateWay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "782098433")) {
            return (String) surgeon.surgeon$dispatch("782098433", new Object[]{this});
        }
        return authenticateWay;
    }

    public Boolean getHasTemporaryToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1081770316")) {
            // The cast Boolean is returned as is, so a null from the dispatch passes through to
            // the caller without error.
            return (Boolean) surgeon.surgeon$dispatch("-1081770316", new Object[]{this});
        }
        return hasTemporaryToken;
    }

    public String getNextUrlCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-188744144")) {
            return (String) surgeon.surgeon$dispatch("-188744144", new Object[]{this});
        }
        return nextUrlCode;
    }

    public String getTemporaryToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "512534807")) {
            return (String) surgeon.surgeon$dispatch("512534807", new Object[]{this});
        }
        return temporaryToken;
    }

    public void setAuthenticateToken(String authenticateToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-896612469")) {
            surgeon.surgeon$dispatch("-896612469", new Object[]{this, authenticateToken});
            return;
        }
        this.authenticateToken = authenticateToken;
    }

    public void setAuthenticateWay(String authenticateWay) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1242938987")) {
            surgeon.surgeon$dispatch("-1242938987", new Object[]{this, authenticateWay});
            return;
        }
        this.authenticateWay = authenticateWay;
    }

    public void setHasTemporaryToken(Boolean hasTemporaryToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "813663850")) {
            // A patched setter receives this at index 0 and the value at index 1. The field keeps
            // its old value unless the patch writes it.
            surgeon.surgeon$dispatch("813663850", new Object[]{this, hasTemporaryToken});
            return;
        }
        this.hasTemporaryToken = hasTemporaryToken;
    }

    public void setNextUrlCode(String nextUrlCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "438914886")) {
            surgeon.surgeon$dispatch("438914886", new Object[]{this, nextUrlCode});
            return;
        }
        this.nextUrlCode = nextUrlCode;
    }

    public void setTemporaryToken(String temporaryToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-408396889")) {
            surgeon.surgeon$dispatch("-408396889", new Object[]{this, temporaryToken});
            return;
        }
        this.temporaryToken = temporaryToken;
    }
}
