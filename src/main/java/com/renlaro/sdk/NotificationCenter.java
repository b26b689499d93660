/*
 * Declares a package-private per-session contract that extends CloudRuntime. Unlike GameEngine,
 * its methods take no runtime id, so each instance stands for one session. It groups lifecycle
 * calls such as start, onResume, onPause and connect, input senders that return int, stream and
 * audio settings, and queries such as getLatency, getBitrate and getScreenshot.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

interface NotificationCenter extends CloudRuntime {
	void onNetworkEvent(boolean connected, String type, int subtype);
	void resetInput();
	void setCloudConfig(String flag);
	Bitmap getScreenshot(float maxSide);
	/**
	 * The result is delivered through the callback, and the caller passes the target bitmap.
	 */
	void captureToCallback(Bitmap bitmap, ActionCallback callback);
	void start();
	void onResume();
	long getStartTime();
	void onPause();
	void setZoom(float zoom);
	void setUserId(String userId);
	void attachToLayout(Activity activity, FrameLayout roomRootView);
	void setFps(int fps);
	void setTimestamp(long playTime);
	boolean handleCustomEvent(int id, String rawMsg, Object param);
	/**
	 * Accepts the FrameInfo holder that is also passed to GameEngine.setScreenState.
	 */
	void setStateInfo(FrameInfo frameInfo);
	int sendDpad(int type, int code, int action);
	int getFrameRate();
	void clearInput();
	int sendKeyPress(int code,int action, int flag);
	void sendText(String text, int repeat);
	void setHostToken(String host);
	void sendBinary(byte[] data);
	int sendAnalogStick(int type, float axisX, float axisY);
	void setAudioMute(boolean mute);
	int sendGesture(int fingers, float cx, float cy);
	float getScale();
	void onConfigurationChanged();
	void setVideoMode(int alignArgb);
	int sendMouseClick(int code, int x, int y);
	int getBitrate();
	int getStreamState();
	int getVideoState();
	int sendScroll(int x, float y, float v1);
	void onKeyEvent(KeyEvent KeyEvent);
	boolean isKeyPressed(int code, int flag);
	boolean isScreenBlack(Bitmap frameBitmap);
	void setServerAddress(String address);
	boolean isPaused();
	void dispatchViewTouch(View view, MotionEvent event);
	boolean takeControlBack();
	int sendMultiTouch(int finger, int cx, int cy, int radiusX, int radiusY, int flags);
	int sendTouchAt(int finger, int cx, int cy,int position,float centerX, float centerY);
	int sendMouseWheel(int hwheelClicks, int vwheelClicks, int moodifiers);
	void onTouchEvent(MotionEvent event);
	int getLatency();
	void connect(String url, int mode);
	/**
	 * Combines a flag, a bitrate and an error message in one update.
	 */
	void setStreamState(boolean b, int bitRate, String errorMsg);
	void setSampleRate(int sampleRate);
	void setCursorVisible(int visible);
	/**
	 * Each audio chunk carries its own timestamp.
	 */
	void pushAudioData(byte[] bytes, long ts);
	void stopAudio();
	void setHudVisible(String info, boolean enabled);
}
