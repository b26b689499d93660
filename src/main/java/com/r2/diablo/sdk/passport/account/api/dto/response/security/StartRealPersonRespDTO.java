/*
 * Holds three strings (authenticateToken, realNameToken and ticketId) as a serializable value
 * object with a getter and a setter for each. Every accessor tests InstrumentAPI.support with its
 * own key against the static $surgeonFlag. When the key is accepted, the accessor forwards the
 * receiver and any argument to surgeon$dispatch without touching the field. The accessors are
 * independent, so fields can be filled in any order, and unset ones read as null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

@Keep
public class StartRealPersonRespDTO implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Must stay unchanged for instances already serialized with it to deserialize; any change
     * makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 716041882951098L;

    private String authenticateToken;

    private String realNameToken;

    private String ticketId;

    public String getAuthenticateToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "91319149")) {
            return (String) iSurgeon.surgeon$dispatch("91319149", new Object[]{
                    this});
        }
        return authenticateToken;
    }

    public String getRealNameToken() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-2067488135")) {
            return (String) iSurgeon.surgeon$dispatch("-2067488135", new Object[]{
                    this});
        }
        return realNameToken;
    }

    public String getTicketId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-193015724")) {
            return (String) iSurgeon.surgeon$dispatch("-193015724", new Object[]{
                    this});
        }
        return ticketId;
    }

    public void setAuthenticateToken(String authenticateToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-453078871")) {
            iSurgeon.surgeon$dispatch("-453078871", new Object[]{
                    this, authenticateToken});
        } else {
            this.authenticateToken = authenticateToken;
        }
    }

    public void setRealNameToken(String realNameToken) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1536286435")) {
            iSurgeon.surgeon$dispatch("-1536286435", new Object[]{
                    this, realNameToken});
        } else {
            this.realNameToken = realNameToken;
        }
    }

    public void setTicketId(String ticketId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "-1570847990")) {
            iSurgeon.surgeon$dispatch("-1570847990", new Object[]{
                    this, ticketId});
        } else {
            // Like every setter here, it stores the value unchecked, so null or empty strings are
            // kept as given.
            this.ticketId = ticketId;
        }
    }
}
