/*
 * Declares every call a streamed-game runtime answers. It adds view attachment, stream life cycle,
 * input sending, frame capture and logging to the bitrate and quality setters it inherits from
 * CloudRuntimeControl. The interface only declares these calls. What the int results of the send
 * methods mean, and the boolean results of captureFrame, hitTest and takeControlBack, are up to
 * each implementation.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One streamed game as GameRuntimeManager drives it: its view, stream, input, picture and log
 * calls.
 */
public interface CloudRuntime extends CloudRuntimeControl {
    void setOption(String option, boolean isOpen);

    void destroy();

    /**
     * The ExitCallback given here holds no methods; it is a plain value carrying hangUp, the
     * exit's duration in milliseconds and the reason code.
     */
    void setListener(ExitCallback callback);

    void notifyEvent(int eventCode, String eventMessage, Object extra);

    /**
     * Reports its result through the callback, while captureFrame returns a boolean at once for
     * the bitmap it fills.
     */
    void captureScreenshot(Bitmap surface, ActionCallback callback);

    boolean captureFrame(Bitmap bitmap);

    void pauseStream();

    void onPause();

    void onResume();

    void resumeStream();

    int getFrameSize();

    Bitmap getSnapshot(float quality);

    void onRuntimeError(boolean connectError, int errorCode, String errorMessage);

    void onLog(boolean debug, String tag, int level);

    /**
     * Unlike onTouchEvent, this also receives the view that was touched.
     */
    void onTouch(View target, MotionEvent event);

    boolean hitTest(int canvasX, int canvasY);

    void attachView(Activity activity, FrameLayout child);

    void switchServer(String command, int type);

    void sendBytes(byte[] bytes, long timestamp);

    void setSize(int size);

    void setMode(int mode);

    void setUrl(String url);

    /**
     * Carries a pointer id, pressure and orientation, unlike sendTouchPoint, which takes only an
     * action and a position.
     */
    int sendMotion(int pointId, int x, int y, int pressure, int action, int orientation);

    int sendTouchPoint(int action, int x, int y);

    /** Width and height divisors, then x and y offsets, of the video on screen; may be null. */
    int[] getVideoRect();

    int sendMouseEvent(int button, int keyCode, int action, float x, float y);

    int sendWheel(int button, int deltaX, int deltaY);

    int getVideoHeight();

    int getVideoWidth();

    void onTouchEvent(MotionEvent event);

    int getStatus();

    float getScale();

    int getMaxFrameSize();

    long getFrameCount();

    void setMute(boolean mute);

    void sendData(byte[] buffer);

    void sendText(String text);

    int sendAxis(int button, float x, float y);

    int sendClick(int button, float x, float y);

    int sendKey(int keyCode, int keyDown, int state);

    int sendButton(int button, int keyCode, int buttonDown);

    int sendMove(int button, float x, float y);

    void setVolume(int volume);

    void setKeyMap(String keyMappings);

    void setFps(int fps);

    void setDataSource(String url);

    void stopStream();

    void onKeyEvent(KeyEvent event);

    void setSpeed(float scale);

    void setTimestamp(long duration);

    boolean takeControlBack();

    void onConfigurationChanged();
}
