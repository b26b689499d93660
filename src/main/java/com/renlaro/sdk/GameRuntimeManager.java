/*
 * Holds a map from runtime id to CloudRuntime and forwards most API calls to the matching entry,
 * returning a fallback when the id is absent: void calls do nothing, send methods return -3,
 * getters return 0, false or null. Subclasses fill the map and appContext. Mouse and click
 * coordinates above 1 are converted from pixels into fractions of the video rectangle before
 * forwarding. Logging and memory-log settings go to both the Java logger and the native bridge,
 * and the three startRuntime variants return 0 without doing anything.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.PlayConfig;

import java.util.List;

import util.Logger;
import util.MemoryLog;

abstract class GameRuntimeManager implements CloudGameRuntimeApi, DownloadFailurePolicy {

    /**
     * Keyed by the id a subclass assigns when it creates a runtime. LongSparseArray does no
     * locking of its own; the synchronized methods here hold this manager's lock while reading it.
     */
    protected final LongSparseArray<CloudRuntime> runtimes = new LongSparseArray<>();

    /**
     * Set by the subclass constructor and returned by getContext; null before that.
     */
    protected Context appContext;

    /**
     * Read by the subclass when it creates a runtime, so changing it affects later runtimes, not
     * ones already created.
     */
    protected boolean audioEnabled;

    @Override
    public synchronized void setOption(long runtimeId, String option, boolean isOpen) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setOption(option, isOpen);
        }
    }

    /**
     * Destroys the runtime but leaves its entry in the map; GameRuntime.release removes it.
     */
    @Override
    public synchronized void destroyRuntime(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.destroy();
        }
    }

    @Override
    public void setListener(long runtimeId, ExitCallback callback) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setListener(callback);
        }
    }

    @Override
    public void notifyEvent(long runtimeId, int eventCode, String eventMessage, Object extra) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.notifyEvent(eventCode, eventMessage, extra);
        }
    }

    /**
     * Unlike the other forwarding methods, reports a missing runtime: the callback gets onFailure
     * with code 0 and a message, and a null callback means nothing happens.
     */
    @Override
    public void captureScreenshot(long runtimeId, Bitmap surface, ActionCallback callback) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.captureScreenshot(surface, callback);
        } else if (callback != null) {
            callback.onFailure(0, "game runtime not ready", null);
        }
    }

    @Override
    public boolean captureFrame(long runtimeId, Bitmap bitmap) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.captureFrame(bitmap);
        }
        return false;
    }

    @Override
    public void pauseStream(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.pauseStream();
        }
    }

    /**
     * onPause and onResume are synchronized, so they cannot interleave with each other or with the
     * other synchronized calls on this manager.
     */
    @Override
    public synchronized void onPause(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onPause();
        }
    }

    @Override
    public synchronized void onResume(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onResume();
        }
    }

    @Override
    public void resumeStream(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.resumeStream();
        }
    }

    /**
     * Returns 0 for an unknown id, like the other size and count getters here, so any caller
     * dividing by it has to allow for 0.
     */
    @Override
    public int getFrameSize(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getFrameSize();
        }
        return 0;
    }

    @Override
    public Bitmap getSnapshot(long runtimeId, float quality) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getSnapshot(quality);
        }
        return null;
    }

    @Override
    public void onRuntimeError(long runtimeId, boolean connectError, int errorCode, String errorMessage) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onRuntimeError(connectError, errorCode, errorMessage);
        }
    }

    @Override
    public void onLog(long runtimeId, boolean debug, String tag, int level) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onLog(debug, tag, level);
        }
    }

    /**
     * Returns 0 without reading any argument or touching the map; the two start variants below do
     * the same.
     */
    @Override
    @Deprecated
    public synchronized long startRuntimeLegacy(Activity activity, FrameLayout rootView, int clip, boolean threadApk, int agentType, String requestUrl,
        long userType, PlayConfig config, CloudGameListener listener, boolean isRestore, String sessionId) {
        return 0;
    }

    @Override
    public synchronized long startRuntime(Activity activity, FrameLayout rootView, int agentType, String gameId, int clip,
        String token, PlayConfig config, String sessionId, long userType, CloudGameListener gameListener) {
        return 0;
    }

    @Override
    @Deprecated
    public synchronized long startRuntimeLegacyInt(Activity activity, FrameLayout rootView, int clip, boolean threadApk,
        int agentType, String requestUrl, int userType, PlayConfig config, CloudGameListener gameListener, boolean isRestore,
        boolean isReconnect) {
        return 0;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public void onTouch(long runtimeId, View target, MotionEvent event) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onTouch(target, event);
        }
    }

    @Override
    public synchronized boolean hitTest(long runtimeId, int canvasX, int canvasY) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.hitTest(canvasX, canvasY);
        }
        return false;
    }

    @Override
    public void attachView(long runtimeId, Activity activity, FrameLayout child) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.attachView(activity, child);
        }
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * True while any entry remains; destroyRuntime alone does not remove one.
     */
    @Override
    public synchronized boolean hasRuntimes() {
        return runtimes.size() > 0;
    }

    /**
     * Passes the command and type to the runtime's switchServer, the same call
     * GameRuntime.connectServer makes with an address and port.
     */
    @Override
    public void sendCommand(long runtimeId, String command, int type) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.switchServer(command, type);
        }
    }

    @Override
    public void sendBytes(long runtimeId, byte[] bytes, long timestamp) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.sendBytes(bytes, timestamp);
        }
    }

    @Override
    public void setBitrate(long runtimeId, int bitrate) {
        CloudRuntimeControl runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setBitrate(bitrate);
        }
    }

    @Override
    public void setSize(long runtimeId, int size) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setSize(size);
        }
    }

    @Override
    public void setMode(long runtimeId, int mode) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setMode(mode);
        }
    }

    @Override
    public void setUrl(long runtimeId, String url) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setUrl(url);
        }
    }

    /**
     * -3 is what each int-returning send method here gives for an unknown id.
     */
    @Override
    public int sendMotion(long runtimeId, int pointId, int x, int y, int pressure, int action, int orientation) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendMotion(pointId, x, y, pressure, action, orientation);
        }
        return -3;
    }

    @Override
    public int sendTouchPoint(long runtimeId, int action, int x, int y) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendTouchPoint(action, x, y);
        }
        return -3;
    }

    /**
     * When both x and y are above 1 they are taken as pixels and mapped into the video rectangle,
     * with geo[0] and geo[1] acting as extents and geo[2] and geo[3] as offsets. With geo {1000,
     * 500, 100, 50}, x 600 and y 300 become 0.5 and 0.5. A value of 1 or less on either axis, a
     * null rectangle or a zero extent leaves both coordinates as given.
     */
    @Override
    public int sendMouseEvent(long runtimeId, int button, int keyCode, int action, float x, float y) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            if (x > 1 && y > 1) {
                int[] geo = runtime.getVideoRect();
                if (geo != null && geo[0] != 0 && geo[1] != 0) {
                    x = (x - geo[2]) / geo[0];
                    y = (y - geo[3]) / geo[1];
                }
            }
            return runtime.sendMouseEvent(button, keyCode, action, x, y);
        }
        return -3;
    }

    /**
     * Wheel deltas pass straight through with no coordinate conversion.
     */
    @Override
    public int sendWheel(long runtimeId, int button, int deltaX, int deltaY) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendWheel(button, deltaX, deltaY);
        }
        return -3;
    }

    @Override
    public int getVideoHeight(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getVideoWidth();
        }
        return 0;
    }

    @Override
    public void onTouchEvent(long runtimeId, MotionEvent event) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onTouchEvent(event);
        }
    }

    @Override
    public int getStatus(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getStatus();
        }
        return 0;
    }

    @Override
    public float getScale(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getScale();
        }
        return 0;
    }

    @Override
    public int getMaxFrameSize(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getMaxFrameSize();
        }
        return 0;
    }

    @Override
    public long getFrameCount(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.getFrameCount();
        }
        return 0;
    }

    @Override
    public void setMute(long runtimeId, boolean mute) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setMute(mute);
        }
    }

    @Override
    public void sendData(long runtimeId, byte[] buffer) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.sendData(buffer);
        }
    }

    @Override
    public void sendText(long runtimeId, String text) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.sendText(text);
        }
    }

    /**
     * x and y arrive already scaled, for example by handleGamepadInput dividing stick values by
     * 32767.
     */
    @Override
    public int sendAxis(long runtimeId, int button, float x, float y) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendAxis(button, x, y);
        }
        return -3;
    }

    /**
     * Applies the same pixel-to-fraction conversion as sendMouseEvent before forwarding the click.
     */
    @Override
    public int sendClick(long runtimeId, int button, float x, float y) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            if (x > 1 && y > 1) {
                int[] geo = runtime.getVideoRect();
                if (geo != null && geo[0] != 0 && geo[1] != 0) {
                    x = (x - geo[2]) / geo[0];
                    y = (y - geo[3]) / geo[1];
                }
            }
            return runtime.sendClick(button, x, y);
        }
        return -3;
    }

    @Override
    public int sendKey(long runtimeId, int keyCode, int keyDown, int state) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendKey(keyCode, keyDown, state);
        }
        return -3;
    }

    /**
     * The last value is passed as given; handleGamepadInput sends 0 for a press and 1 for a
     * release.
     */
    @Override
    public int sendButton(long runtimeId, int button, int keyCode, int buttonDown) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendButton(button, keyCode, buttonDown);
        }
        return -3;
    }

    @Override
    public int sendMove(long runtimeId, int button, float x, float y) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.sendMove(button, x, y);
        }
        return -3;
    }

    @Override
    public void setVolume(long runtimeId, int volume) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setVolume(volume);
        }
    }

    @Override
    public void setKeyMap(long runtimeId, String keyMappings) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setKeyMap(keyMappings);
        }
    }

    @Override
    public void setFps(long runtimeId, int fps) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setFps(fps);
        }
    }

    /**
     * Switches the Java logger and the native bridge logging together.
     */
    @Override
    public void enableLog(boolean isDebug) {
        Logger.setEnabled(isDebug);
        JniBridge.enableLog(isDebug);
    }

    @Override
    public void setDataSource(long runtimeId, String url) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setDataSource(url);
        }
    }

    @Override
    public void stopStream(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.stopStream();
        }
    }

    @Override
    public void onKeyEvent(long runtimeId, KeyEvent event) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onKeyEvent(event);
        }
    }

    @Override
    public void setSpeed(long runtimeId, float scale) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setSpeed(scale);
        }
    }

    @Override
    public void setTimestamp(long runtimeId, long duration) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setTimestamp(duration);
        }
    }

    /**
     * Sizes the Java and native in-memory logs to the same value.
     */
    @Override
    public void setMemoryLogSize(int size) {
        MemoryLog.setSize(size);
        JniBridge.setMemoryLogSize(size);
    }

    /**
     * Drains the Java buffer first, then the native one, into the same list.
     */
    @Override
    public void fetchMemoryLog(List<Pair<Long, String>> logs) {
        MemoryLog.fetchAndClear(logs);
        JniBridge.fetchAndClearMemoryLog(logs);
    }

    @Override
    public boolean takeControlBack(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            return runtime.takeControlBack();
        }
        return false;
    }

    @Override
    public void onConfigChanged(long runtimeId) {
        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.onConfigurationChanged();
        }
    }
}
