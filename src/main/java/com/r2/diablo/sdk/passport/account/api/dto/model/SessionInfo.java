/*
 * Holds a login session: a session id, a refresh token, cookie entries, a domain list and a
 * client-side expiry time. clear resets every field to an empty but non-null value. update copies
 * every field from another instance by reference. Each accessor, and both of those methods, first
 * checks the shared static $surgeonFlag through InstrumentAPI. When the check succeeds, the call
 * is forwarded to surgeon$dispatch in place of the normal body.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SessionInfo implements Serializable {

    private static transient ISurgeon $surgeonFlag;

    /**
     * The version id is pinned at -1. Changing it stops previously serialized sessions from
     * deserializing.
     */
    private static final long serialVersionUID = -1;

    private String sessionId;

    private String refreshToken;

    /**
     * This is null on a new instance until setCookies, update or clear assigns it.
     */
    private List<CookieInnerDTO> cookies;

    private List<String> domains;

    /**
     * A plain long with no unit fixed in this class. It is 0 on a new instance and after clear.
     */
    private long clientExpireTime;

    /**
     * Leaves the session empty rather than null. After clear, the getters return "" for both
     * strings, empty mutable lists and 0 for the time.
     */
    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1531703856")) {
            surgeon.surgeon$dispatch("1531703856", new Object[]{this});
            return;
        }

        this.sessionId = "";
        this.refreshToken = "";
        // New lists are created rather than clearing the old ones, so a list handed out earlier by
        // getCookies or getDomains keeps its entries.
        this.cookies = new ArrayList<>();
        this.domains = new ArrayList<>();
        clientExpireTime = 0;
    }

    /**
     * Copies all five fields from sessionInfo. A null argument throws NullPointerException on the
     * first read.
     */
    public void update(SessionInfo sessionInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1936559519")) {
            surgeon.surgeon$dispatch("1936559519", new Object[]{this, sessionInfo});
            return;
        }

        this.sessionId = sessionInfo.sessionId;
        this.refreshToken = sessionInfo.refreshToken;
        // The list references are shared, not copied. A later change to the source's cookie or
        // domain list is therefore seen through this instance too, and the reverse holds as well.
        this.cookies = sessionInfo.cookies;
        this.domains = sessionInfo.domains;
        this.clientExpireTime = sessionInfo.clientExpireTime;
    }

    public long getClientExpireTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1895898044")) {
            // The dispatched Long is unboxed, so a null result would throw NullPointerException.
            return (Long) surgeon.surgeon$dispatch("-1895898044", new Object[]{this});
        }

        return clientExpireTime;
    }

    public List<CookieInnerDTO> getCookies() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "975659123")) {
            // A raw List cast is unchecked. A wrong element type would only fail later, when an
            // element is used as a CookieInnerDTO.
            return (List) surgeon.surgeon$dispatch("975659123", new Object[]{this});
        }

        return cookies;
    }

    public List<String> getDomains() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "225163795")) {
            return (List) surgeon.surgeon$dispatch("225163795", new Object[]{this});
        }

        return domains;
    }

    public String getRefreshToken() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "396023031")) {
            return (String) surgeon.surgeon$dispatch("396023031", new Object[]{this});
        }

        return refreshToken;
    }

    public String getSessionId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2088745486")) {
            return (String) surgeon.surgeon$dispatch("2088745486", new Object[]{this});
        }

        return sessionId;
    }

    public void setClientExpireTime(long clientExpireTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-885961856")) {
            surgeon.surgeon$dispatch("-885961856", new Object[]{this, clientExpireTime});
            return;
        }

        this.clientExpireTime = clientExpireTime;
    }

    /**
     * The list is stored by reference, so the caller and this object share it afterwards. A null
     * argument is accepted.
     */
    public void setCookies(List<CookieInnerDTO> cookies) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-717391279")) {
            surgeon.surgeon$dispatch("-717391279", new Object[]{this, cookies});
            return;
        }

        this.cookies = cookies;
    }

    public void setDomains(List<String> domains) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1787057329")) {
            surgeon.surgeon$dispatch("1787057329", new Object[]{this, domains});
            return;
        }

        this.domains = domains;
    }

    public void setRefreshToken(String refreshToken) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-210306873")) {
            surgeon.surgeon$dispatch("-210306873", new Object[]{this, refreshToken});
            return;
        }

        this.refreshToken = refreshToken;
    }

    public void setSessionId(String sessionId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1638604248")) {
            surgeon.surgeon$dispatch("-1638604248", new Object[]{this, sessionId});
            return;
        }

        this.sessionId = sessionId;
    }
}
