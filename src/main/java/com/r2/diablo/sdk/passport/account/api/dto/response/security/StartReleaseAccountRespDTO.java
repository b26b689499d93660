/*
 * Holds a nextUrl and a securityToken with the same field names as SecurityBaseRespDTO, but as an
 * independent Serializable class rather than a subclass, so it cannot be used where a
 * SecurityBaseRespDTO is expected. Each accessor forwards to surgeon$dispatch when
 * InstrumentAPI.support accepts its key for this class's $surgeonFlag, and otherwise reads or
 * writes the field directly.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class StartReleaseAccountRespDTO implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = -3491738216744646976L;

    private String nextUrl;

    private String securityToken;

    public String getNextUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "140145106")) {
            return (String) iSurgeon.surgeon$dispatch("140145106", new Object[]{
                    this});
        }
        return nextUrl;
    }

    public String getSecurityToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1071985105")) {
            return (String) iSurgeon.surgeon$dispatch("-1071985105", new Object[]{
                    this});
        }
        return securityToken;
    }

    public void setNextUrl(String nextUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1566722588")) {
            iSurgeon.surgeon$dispatch("-1566722588", new Object[]{
                    this, nextUrl});
        } else {
            // Written only when dispatch is not taken; on the dispatched path, this field is left
            // to the dispatcher.
            this.nextUrl = nextUrl;
        }
    }

    public void setSecurityToken(String securityToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-740463577")) {
            iSurgeon.surgeon$dispatch("-740463577", new Object[]{
                    this, securityToken});
        } else {
            this.securityToken = securityToken;
        }
    }
}
