/*
 * Declares the calls the app makes on the cloud-game runtime and holds no state or logic of its
 * own. The three start methods each return a long that the other methods take as runtimeId, so a
 * runtime has to be started before it can be driven. A few calls carry no id (getContext,
 * setAudioEnabled, hasRuntimes, enableLog, setMemoryLogSize, fetchMemoryLog) and so act on the
 * runtime layer as a whole.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.PlayConfig;

import java.util.List;

/**
 * The cloud-game runtime as the app drives it: the runtimes it starts, keyed by runtime id, with
 * their input, stream, picture and log calls. GameRuntimeManager holds the runtimes; SdkHolder
 * hands the one in use to the runtime's helpers.
 */
public interface CloudGameRuntimeApi {
    void setOption(long runtimeId, String option, boolean isOpen);
    void destroyRuntime(long runtimeId);
    void setListener(long runtimeId, ExitCallback callback);
    void notifyEvent(long runtimeId, int eventCode, String eventMessage, Object extra);
    /**
     * Asynchronous: the outcome comes later through ActionCallback, success with a result Bundle
     * or failure with a code, message and extra Bundle; captureFrame below instead answers at once
     * with a boolean.
     */
    void captureScreenshot(long runtimeId, Bitmap surface, ActionCallback callback);
    boolean captureFrame(long runtimeId, Bitmap bitmap);
    void pauseStream(long runtimeId);
    void onPause(long runtimeId);
    void onResume(long runtimeId);
    void resumeStream(long runtimeId);
    int getFrameSize(long runtimeId);
    Bitmap getSnapshot(long runtimeId, float quality);
    void onRuntimeError(long runtimeId, boolean connectError, int errorCode, String errorMessage);
    void onLog(long runtimeId, boolean debug, String tag, int level);
    /**
     * The three start variants differ in what they take: this one a request url, a long userType,
     * isRestore and a session id; startRuntime a game id and token; startRuntimeLegacyInt an int
     * userType and isReconnect instead of a session id. Each returns the runtime id the keyed
     * calls need.
     */
    long startRuntimeLegacy(Activity activity, FrameLayout rootView, int clip, boolean threadApk, int agentType, String requestUrl, long userType, PlayConfig config, CloudGameListener listener, boolean isRestore, String sessionId);
    long startRuntime(Activity activity, FrameLayout rootView, int agentType, String gameId, int clip, String token, PlayConfig config, String sessionId, long userType, CloudGameListener gameListener);
    long startRuntimeLegacyInt(Activity activity, FrameLayout rootView, int clip, boolean threadApk, int agentType, String requestUrl, int userType, PlayConfig config, CloudGameListener gameListener, boolean isRestore, boolean isReconnect);
    Context getContext();
    void onTouch(long runtimeId, View target, MotionEvent event);
    boolean hitTest(long runtimeId, int canvasX, int canvasY);
    void attachView(long runtimeId, Activity activity, FrameLayout child);
    /**
     * Takes no runtime id, unlike setMute, which is set per runtime.
     */
    void setAudioEnabled(boolean audioEnabled);
    boolean hasRuntimes();
    void sendCommand(long runtimeId, String command, int type);
    void sendBytes(long runtimeId, byte[] bytes, long timestamp);
    void setBitrate(long runtimeId, int bitrate);
    void setSize(long runtimeId, int size);
    void setMode(long runtimeId, int mode);
    void setUrl(long runtimeId, String url);
    /**
     * Unlike the setters, these input senders return an int result.
     */
    int sendMotion(long runtimeId, int pointId, int x, int y, int pressure, int action, int orientation);
    int sendTouchPoint(long runtimeId, int action, int x, int y);
    int sendMouseEvent(long runtimeId, int button, int keyCode, int action, float x, float y);
    int sendWheel(long runtimeId, int button, int deltaX, int deltaY);
    int getVideoHeight(long runtimeId);
    int getVideoWidth(long runtimeId);
    void onTouchEvent(long runtimeId, MotionEvent event);
    int getStatus(long runtimeId);
    float getScale(long runtimeId);
    int getMaxFrameSize(long runtimeId);
    long getFrameCount(long runtimeId);
    void setMute(long runtimeId, boolean mute);
    void sendData(long runtimeId, byte[] buffer);
    void sendText(long runtimeId, String text);
    int sendAxis(long runtimeId, int button, float x, float y);
    int sendClick(long runtimeId, int button, float x, float y);
    /**
     * keyDown is an int, not a boolean, so callers pass a number for the key state.
     */
    int sendKey(long runtimeId, int keyCode, int keyDown, int state);
    int sendButton(long runtimeId, int button, int keyCode, int buttonDown);
    int sendMove(long runtimeId, int button, float x, float y);
    void setVolume(long runtimeId, int volume);
    void setKeyMap(long runtimeId, String keyMappings);
    void setFps(long runtimeId, int fps);
    void enableLog(boolean isDebug);
    void setDataSource(long runtimeId, String url);
    void stopStream(long runtimeId);
    void onKeyEvent(long runtimeId, KeyEvent event);
    void setSpeed(long runtimeId, float scale);
    void setTimestamp(long runtimeId, long duration);
    /**
     * Takes no runtime id, like enableLog and fetchMemoryLog, so the size is one setting for the
     * whole layer.
     */
    void setMemoryLogSize(int size);
    void fetchMemoryLog(List<Pair<Long, String>> logs);
    /**
     * Returns a boolean, so callers can tell whether taking control back went through.
     */
    boolean takeControlBack(long runtimeId);
    void onConfigChanged(long runtimeId);
}
