/*
 * Carries a token string and two boxed integers on top of whatever SecurityBaseRespDTO defines.
 * Every accessor reads the static ISurgeon hook once into a local and asks InstrumentAPI whether
 * the hook handles that accessor's key. Only when it does not is the field read or written
 * directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class SubmitAuthResultRespDTO extends SecurityBaseRespDTO {
    /**
     * Static, so one hook is shared by all instances and is never written out with a serialized
     * object.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -4299004013879963413L;

    private String authToken;

    /**
     * authWay and envSecurity are boxed, so they stay null until set. Unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer authWay;

    private Integer envSecurity;

    public String getAuthToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-777915968")) {
            return (String) iSurgeon.surgeon$dispatch("-777915968", new Object[]{this});
        }
        return authToken;
    }

    public Integer getAuthWay() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2133689391")) {
            return (Integer) iSurgeon.surgeon$dispatch("-2133689391", new Object[]{this});
        }
        return authWay;
    }

    public Integer getEnvSecurity() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1498931605")) {
            return (Integer) iSurgeon.surgeon$dispatch("-1498931605", new Object[]{this});
        }
        return envSecurity;
    }

    public void setAuthToken(String authToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-310796106")) {
            iSurgeon.surgeon$dispatch("-310796106", new Object[]{this, authToken});
        } else {
            this.authToken = authToken;
        }
    }

    /**
     * If the hook handles the key, the argument goes to it along with this object, and the field
     * keeps its previous value.
     */
    public void setAuthWay(Integer authWay) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1305915007")) {
            iSurgeon.surgeon$dispatch("-1305915007", new Object[]{this, authWay});
        } else {
            this.authWay = authWay;
        }
    }

    public void setEnvSecurity(Integer envSecurity) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1471916071")) {
            iSurgeon.surgeon$dispatch("1471916071", new Object[]{this, envSecurity});
        } else {
            this.envSecurity = envSecurity;
        }
    }
}
