/*
 * Declares the package-private contract of a game engine backend and has no behavior of its own.
 * Three launch methods return a long id. The other methods take that id to attach a view, pass
 * touch, key, gamepad, mouse and audio input, control the stream, change settings such as bitrate,
 * volume and rotation, capture frames and read statistics. A few calls, including setDebugMode,
 * enableLog, setLogLevel, updateRuntimeList, getContext and isInitialized, take no id and act on
 * the engine as a whole.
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
 * 游戏引擎的抽象
 */
interface GameEngine {
    /**
     * Most calls take the runtime id returned by a launch method.
     */
    void setDebugMode(boolean debug);

    Context getContext();

    boolean handleGamepadKey(long runtimeId, int keyCode, int keyAction);

    void attachView(long runtimeId, Activity activity, FrameLayout gameRenderContainer);

    /**
     * The caller supplies the bitmap, and the boolean result comes back synchronously, unlike with
     * captureBitmapAsync.
     */
    boolean captureScreen(long runtimeId, Bitmap bmp);

    void release(long runtimeId);

    boolean isRunning(long runtimeId);

    void enableLog(boolean enable);

    /**
     * Takes the full list as pairs of id and string rather than one runtime at a time.
     */
    void updateRuntimeList(List<Pair<Long, String>> runtimeList);

    void sendEvent(long runtimeId, int customType, String rawMsg, Object param);

    void setLanguage(long runtimeId, String language);

    void closeGame(long runtimeId);

    /**
     * Takes the same FrameInfo holder that NotificationCenter.setStateInfo accepts.
     */
    void setScreenState(long runtimeId, FrameInfo frameInfo);

    void stopStream(long runtimeId);

    void setNetworkState(long runtimeId, boolean isConnected, int netType, String vpnNetInfo);

    void setLogLevel(int logLevel);

    void setBitrate(long runtimeId, int bitrate);

    void pauseStream(long runtimeId);

    void resumeStream(long runtimeId);

    void destroyRuntime(long runtimeId);

    void setMuted(long runtimeId, boolean mute);

    void setVolume(long runtimeId, float volume);

    void setStreamOption(long runtimeId, boolean openFlag, String sndOpt, int value);

    /**
     * The parameter is named id rather than runtimeId, but it has the same long type.
     */
    void setPlayTime(long id, long playTime);

    int getVideoWidth(long runtimeId);

    int getVideoHeight(long runtimeId);

    void setSessionId(long runtimeId, String sessionId);

    void setUserToken(long runtimeId, String userToken);

    /**
     * The result arrives through the ActionCallback rather than as a return value.
     */
    void captureBitmapAsync(long runtimeId, Bitmap bmp, ActionCallback cb);

    void setRotation(long runtimeId, int rotation);

    int sendMouseButton(long runtimeId, int keyCode, int x, int y);

    void setFrameRate(long runtimeId, int frameRate);

    int getFrameCount(long runtimeId);

    long getTotalFrameSize(long runtimeId);

    float getDecodeRate(long runtimeId);

    void setQuality(long runtimeId, int quality);

    boolean isInitialized();

    int getNetworkDelay(long runtimeId);

    int sendTouchEvent(long runtimeId, int pointerId, int eventType, int flags, float x, float y);

    int getMaxFrameSize(long runtimeId);

    void sendKeyEvent(long runtimeId, KeyEvent keyEvent);

    void setDecodeMode(long runtimeId, int decodeMode);

    int sendTouchPoint(long runtimeId, int pointerId, int action, int x, int y, int width, int height);

    void sendCommand(long runtimeId, String command, int sendType);

    int sendHatEvent(long runtimeId, int deviceId, int hatX, int hatY);

    void dispatchTouch(long runtimeId, View touchView, MotionEvent event);

    /**
     * The full launch takes a token, a sign, an env string and a session id, and returns the long
     * id used by the other calls.
     */
    long launchGame(Activity activity, FrameLayout frameLayout, int channelId, String token, int gmae, String sign,
                    PlayConfig playConfig, String env, long sId, CloudGameListener cloudGameListener);

    int sendJoystickAxis(long runtimeId, int type, float axisX, float axisY);

    void sendRawData(long runtimeId, byte[] data);

    void setClipboard(long runtimeId, String text);

    void onTouchMove(long runtimeId, MotionEvent event);

    void setRemoteOption(long runtimeId, String option, boolean enable);

    /**
     * Returns a Bitmap rather than filling one passed in, as captureScreen does.
     */
    Bitmap snapshotScaled(long runtimeId, float scale);

    int sendAxisMotion(long runtimeId, int deviceId, float x, float y);

    int sendStickMove(long runtimeId, int stickType, float stickX, float stickY);

    void sendAudioFrame(long runtimeId, byte[] data, long size);

    int sendGamepadButton(long runtimeId, int mask, int code, int type);

    /**
     * The parameter is named gameId rather than runtimeId.
     */
    void flushInput(long gameId);

    int handleTouchDown(long runtimeId, int pointCount, int posX, int posY);

    /**
     * This variant adds orientation, mode, an int schedule id, a needMatchEnv flag and a
     * supportH265 flag, and takes no sign or env.
     */
    long launchGameSimple(Activity activity, FrameLayout liveGameFragment, int channelId, boolean landscape,
                          int mode, String token, int scheduleId, PlayConfig mPlayConfig,
                          CloudGameListener cloudGameListener, boolean needMatchEnv, boolean supportH265);

    /**
     * Takes a long schedule id, an env string and a game sign, but no token.
     */
    long launchGameWithSession(Activity activity, FrameLayout rootView, int channelId, boolean landscape, int mode, String env, long scheduleId,
                               PlayConfig mPlayConfig, CloudGameListener cloudGameListener, boolean needMatchEnv, String gameSign);
}
