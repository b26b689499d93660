/*
 * Pairs a ConnectInfo with the local connection id and session id of one connection; the
 * single-argument constructor leaves both ids null.
 */
package com.r2.diablo.sdk.unified_account.export.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class ConnectSessionInfo {
    @NonNull
    private final ConnectInfo connectInfo;

    /**
     * 一次连接的标识ID
     */
    private final String localId;

    /**
     * 会话标识
     */
    private final String sessionId;

    public ConnectSessionInfo(@NonNull ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
        this.localId = null;
        this.sessionId = null;
    }

    public ConnectSessionInfo(@NonNull ConnectInfo connectInfo, String localId, String sessionId) {
        this.connectInfo = connectInfo;
        this.localId = localId;
        this.sessionId = sessionId;
    }
    @NonNull
    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public String getLocalId() {
        return localId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * True only when both ids are non-null and non-empty, so an instance from the single-argument
     * constructor always reports false; the result is a boxed Boolean.
     */
    public Boolean isValid() {
        return !TextUtils.isEmpty(localId) && !TextUtils.isEmpty(sessionId);
    }
}
