/*
 * A holder for a numeric passport id plus refresh-token and session-id strings. Unlike every other
 * class shown, it neither extends a base DTO nor implements Serializable. Every accessor checks
 * InstrumentAPI.support with its own key; when the key is supported, the call returns or stores
 * through $surgeonFlag's dispatch.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class VerifyLoginOAuthCodeResp {
    // 热修复调度入口
    private static transient ISurgeon $surgeonFlag;
    /**
     * Primitive long, so it reads 0 until set, and an unset id cannot be told apart from a real
     * value of zero.
     */
    private long passportId;
    private String refreshToken;
    private String sessionId;

    public long getPassportId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "290951717")) {
            // Cast to Long and then unboxed to long; a null dispatch result would throw
            // NullPointerException.
            return (Long) surgeon.surgeon$dispatch("290951717", new Object[]{this});
        }
        return passportId;
    }

    public String getRefreshToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2002085216")) {
            return (String) surgeon.surgeon$dispatch("2002085216", new Object[]{this});
        }
        return refreshToken;
    }

    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1254632005")) {
            return (String) surgeon.surgeon$dispatch("1254632005", new Object[]{this});
        }
        return sessionId;
    }

    public void setPassportId(long passportId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-510553409")) {
            // passportId is autoboxed to Long so it can sit in the argument array.
            surgeon.surgeon$dispatch("-510553409", new Object[]{this, passportId});
            return;
        }
        this.passportId = passportId;
    }

    public void setRefreshToken(String refreshToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1961986690")) {
            surgeon.surgeon$dispatch("-1961986690", new Object[]{this, refreshToken});
            return;
        }
        this.refreshToken = refreshToken;
    }

    public void setSessionId(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1726318383")) {
            surgeon.surgeon$dispatch("-1726318383", new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }
}
