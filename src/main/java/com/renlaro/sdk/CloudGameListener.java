package com.renlaro.sdk;

/**
 * Events of one runtime's game: start, first pulled frame, info codes, audio data, errors and the
 * stop with its reason.
 */
public interface CloudGameListener {
    void onCloudGameAudioFrameData(long runtimeId, byte[] bytes);

    void onCloudGameStop(long runtimeId, Object stopReason);

    void onCloudGameInfo(long runtimeId, int infoCode, String message, Object extra);

    void onCloudGameInfo(long runtimeId, int infoCode, String message, Object extra, String jsonInfo);

    void onCloudGameStart(long runtimeId);

    void onCloudGamePull(long runtimeId);

    void onCloudGameError(long runtimeId, boolean connectError, int errorCode, String errorMessage);
}
