/*
 * Serializable holder for a user's local, session and passport ids, which clear() resets all at
 * once.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientUser implements Serializable {

    private static final long serialVersionUID = -1L;

    private String localId;
    private String sessionId;
    private String passportId;

    /**
     * clear() sets the ids to empty strings, not null, so afterwards the getters return "" rather
     * than the null a fresh instance gives.
     */
    public void clear() {
        sessionId = "";
        localId = "";
        passportId = "";
    }

    public String getLocalId() {
        return localId;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
