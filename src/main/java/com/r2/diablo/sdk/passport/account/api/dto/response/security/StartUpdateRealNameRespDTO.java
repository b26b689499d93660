/*
 * Holds an authUrl and a realNameToken as a serializable pair, with fields and accessors matching
 * StartApplyRealNameRespDTO but its own serialVersionUID and dispatch keys. Each getter returns
 * the dispatcher's result cast to String when InstrumentAPI.support accepts its key for the static
 * $surgeonFlag, and otherwise returns the field. Each setter likewise either dispatches or
 * assigns.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class StartUpdateRealNameRespDTO implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    private static final long serialVersionUID = 7417047322343151803L;

    private String authUrl;

    private String realNameToken;

    public String getAuthUrl() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "540226801")) {
            return (String) iSurgeon.surgeon$dispatch("540226801", new Object[]{
                    this});
        }
        return authUrl;
    }

    public String getRealNameToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-537881926")) {
            return (String) iSurgeon.surgeon$dispatch("-537881926", new Object[]{
                    this});
        }
        return realNameToken;
    }

    public void setAuthUrl(String authUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2049091931")) {
            iSurgeon.surgeon$dispatch("-2049091931", new Object[]{
                    this, authUrl});
        } else {
            this.authUrl = authUrl;
        }
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1363134212")) {
            iSurgeon.surgeon$dispatch("-1363134212", new Object[]{
                    this, realNameToken});
        } else {
            // Assigns the token reference as given; there is no validation, so passing null clears
            // it.
            this.realNameToken = realNameToken;
        }
    }
}
