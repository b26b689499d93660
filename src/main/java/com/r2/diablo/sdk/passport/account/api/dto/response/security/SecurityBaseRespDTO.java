/*
 * Holds a nextUrl and a securityToken as a serializable pair, with a getter and a setter for each.
 * It is the superclass of StartEnvCheckRespDTO, which adds its own fields. Each accessor routes
 * through surgeon$dispatch when InstrumentAPI.support accepts its key for this class's
 * $surgeonFlag, and otherwise reads or writes the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class SecurityBaseRespDTO implements Serializable {

    /**
     * Private, so subclasses cannot see it. StartEnvCheckRespDTO declares its own flag, while the
     * accessors inherited from here keep checking this one.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 756448925166406595L;

    private String nextUrl;

    private String securityToken;

    public String getNextUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-368768905")) {
            return (String) iSurgeon.surgeon$dispatch("-368768905", new Object[]{
                    this});
        }
        return nextUrl;
    }

    public String getSecurityToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "962663700")) {
            return (String) iSurgeon.surgeon$dispatch("962663700", new Object[]{
                    this});
        }
        return securityToken;
    }

    public void setNextUrl(String nextUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-163187745")) {
            iSurgeon.surgeon$dispatch("-163187745", new Object[]{
                    this, nextUrl});
        } else {
            this.nextUrl = nextUrl;
        }
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2090860062")) {
            iSurgeon.surgeon$dispatch("-2090860062", new Object[]{
                    this, securityToken});
        } else {
            this.securityToken = securityToken;
        }
    }
}
