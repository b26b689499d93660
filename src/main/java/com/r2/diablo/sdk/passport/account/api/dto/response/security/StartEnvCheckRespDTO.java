/*
 * Extends SecurityBaseRespDTO, so each instance also carries nextUrl and securityToken, and adds
 * two Integer fields, envSecurity and authWay, plus an authToken string. Its own accessors check
 * this class's $surgeonFlag with their own keys, while the inherited accessors keep checking the
 * superclass flag, so dispatch is decided separately at the two levels. It is Serializable through
 * the superclass, which is why java.io.Serializable is not imported here.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class StartEnvCheckRespDTO extends SecurityBaseRespDTO {

    /**
     * Separate from the superclass's private flag; only the three accessor pairs declared in this
     * class read it.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Versions only this class's part of the serialized form; the superclass keeps its own
     * serialVersionUID.
     */
    private static final long serialVersionUID = 2592527057966727653L;

    /**
     * Boxed like authWay, so the value is null until a setter assigns it.
     */
    private Integer envSecurity;

    private Integer authWay;

    private String authToken;

    public String getAuthToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "499443506")) {
            return (String) iSurgeon.surgeon$dispatch("499443506", new Object[]{
                    this});
        }
        return authToken;
    }

    public Integer getAuthWay() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-291368929")) {
            return (Integer) iSurgeon.surgeon$dispatch("-291368929", new Object[]{
                    this});
        }
        return authWay;
    }

    public Integer getEnvSecurity() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1093084231")) {
            return (Integer) iSurgeon.surgeon$dispatch("-1093084231", new Object[]{
                    this});
        }
        return envSecurity;
    }

    public void setAuthToken(String authToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "632641924")) {
            iSurgeon.surgeon$dispatch("632641924", new Object[]{
                    this, authToken});
        } else {
            this.authToken = authToken;
        }
    }

    public void setAuthWay(Integer authWay) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-28555533")) {
            iSurgeon.surgeon$dispatch("-28555533", new Object[]{
                    this, authWay});
        } else {
            this.authWay = authWay;
        }
    }

    public void setEnvSecurity(Integer envSecurity) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1168282777")) {
            iSurgeon.surgeon$dispatch("1168282777", new Object[]{
                    this, envSecurity});
        } else {
            this.envSecurity = envSecurity;
        }
    }
}
