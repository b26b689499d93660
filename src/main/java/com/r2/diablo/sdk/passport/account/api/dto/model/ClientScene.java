/*
 * Serializable bean describing the calling scene, with preset values for the caller name, scene
 * code and game id. Of its setters, only the scene-code setter replaces empty input with a
 * default; the others store whatever they receive.
 */
package com.r2.diablo.sdk.passport.account.api.dto.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ClientScene implements Serializable {
    private static final long serialVersionUID = -1L;

    /**
     * These three fields have defaults, so a new instance returns them from the getters, while the
     * other fields return null until set.
     */
    private String clientCaller = "member-sdk-android";
    private String sceneCode = "normal";

    private String appCode;
    private String bizId;
    private String channel;
    private String gameId = "0";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either input restores "normal"; a
     * blank " " is not empty and is stored as given.
     */
    public void setSceneCode(String sceneCode) {
        if (TextUtils.isEmpty(sceneCode)) {
            this.sceneCode = "normal";
        } else {
            this.sceneCode = sceneCode;
        }
    }

    public String getAppCode() {
        return appCode;
    }

    public String getBizId() {
        return bizId;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientCaller() {
        return clientCaller;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Unlike setSceneCode, this has no fallback, so passing null drops the default caller name.
     */
    public void setClientCaller(String clientCaller) {
        this.clientCaller = clientCaller;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
