/*
 * Holds an authUrl and a realNameToken as a serializable pair, with the same fields and accessors
 * as StartUpdateRealNameRespDTO but its own serialVersionUID and dispatch keys. Each accessor
 * defers to surgeon$dispatch when InstrumentAPI.support accepts its key for the static
 * $surgeonFlag, and otherwise reads or writes the field.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class StartApplyRealNameRespDTO implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 3439094664761737150L;

    private String authUrl;

    private String realNameToken;

    public String getAuthUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1121644798")) {
            return (String) iSurgeon.surgeon$dispatch("1121644798", new Object[]{
                    this});
        }
        return authUrl;
    }

    public String getRealNameToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-326348537")) {
            return (String) iSurgeon.surgeon$dispatch("-326348537", new Object[]{
                    this});
        }
        return realNameToken;
    }

    public void setAuthUrl(String authUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1205003208")) {
            iSurgeon.surgeon$dispatch("-1205003208", new Object[]{
                    this, authUrl});
        } else {
            // Stored as given, with no check, so null or empty strings pass through to the getter
            // unchanged.
            this.authUrl = authUrl;
        }
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "899433551")) {
            iSurgeon.surgeon$dispatch("899433551", new Object[]{
                    this, realNameToken});
        } else {
            this.realNameToken = realNameToken;
        }
    }
}
