/*
 * Wraps one shared CloudGameApi instance and one runtime id behind static calls, so app code can
 * drive a cloud game session without holding either. init must run first: it creates the API and,
 * on Android 10 and above, a low-latency Wi‑Fi lock. initSurfaceView then creates the runtime
 * whose id later calls pass along, and exitGame destroys it and resets the id to 0. Every method
 * that reaches sApi checks it for null first, so before init they do nothing or return 0, false or
 * null. Input methods also stamp CloudGame.lastTouchEventTime, onResume and onPause tie the Wi‑Fi
 * lock to the host lifecycle, and sendMSGToGame routes prefixed JSON messages to the setters here.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.common.PlayConfig;

public class AliyunCloudGame {

    /**
     * Created once by init and also handed to SdkHolder; null until then, which every forwarding
     * method checks for.
     */
    private static CloudGameApi sApi;

    /**
     * Set from createRuntime in initSurfaceView and reset to 0 by exitGame. Being static, only one
     * runtime is addressed at a time, and later calls reuse it.
     */
    private static long sRuntimeId;

    private static WifiManager sWifiManager;

    /**
     * Stays null below Android 10 or when no WifiManager is returned, in which case onResume and
     * onPause skip all lock handling.
     */
    private static WifiManager.WifiLock sWifiLock;

    private static String WIFI_LOCK_NAME = "CLOUD_GAME_WIFI_LOCK";

    public static boolean captureBitmap(long runtimeId, Bitmap bitmap) {
        if (sApi != null) {
            // Forwards to the API with the stored runtime id and returns its result, or false when
            // init has not run.
            return sApi.captureFrame(sRuntimeId, bitmap);
        }
        return false;
    }

    public static int getJitterFlag() {
        if (sApi != null) {
            // Returns the API status for the current runtime, or 0 before init.
            return sApi.getStatus(sRuntimeId);
        }
        return 0;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void setBitrate(Context context, int bitrate) {
        if (sApi != null) {
            // Uses the three-argument setMode with a fixed last argument of 0, unlike
            // setDownloadComplete, which calls the two-argument form.
            sApi.setMode(sRuntimeId, bitrate, 0);
        }
    }

    public static Bitmap captureBitmap(long runtimeId, float scale) {
        if (sApi != null) {
            return sApi.getSnapshot(sRuntimeId, scale);
        }
        return null;
    }

    public static int getGameWidth(long runtimeId) {
        if (sApi != null) {
            return sApi.getVideoWidth(sRuntimeId);
        }
        return 0;
    }

    public static int getGameHeight(long runtimeId) {
        if (sApi != null) {
            return sApi.getVideoHeight(sRuntimeId);
        }
        return 0;
    }


    public static void onMultiTouchEvent(View view, MotionEvent event) {
        if (sApi != null) {
            sApi.onTouch(sRuntimeId, view, event);
        }
        // Set outside the null check, so the time is recorded even before init; uptimeMillis
        // counts milliseconds since boot, excluding deep sleep.
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onKeyBoardEvent(int keyCode, int action) {
        if (sApi != null) {
            // The key code is passed with a fixed 0 before it, and the action goes through
            // mapKeyAction, so unknown actions arrive as -1.
            sApi.sendTouchPoint(sRuntimeId, 0, keyCode, mapKeyAction(action));
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onCustomKeyEvent(KeyEvent event) {
        if (sApi != null) {
            sApi.onKeyEvent(sRuntimeId, event);
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onCustomTouchEvent(MotionEvent event) {
        if (sApi != null) {
            sApi.onTouchEvent(sRuntimeId, event);
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onGamePadButton(int keyCode, int deviceId, int action) {
        if (sApi != null) {
            // The action is translated by mapKeyAction in the same way as keyboard events.
            sApi.sendButton(sRuntimeId, keyCode, deviceId, mapKeyAction(action));
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onCustomMouseEvent(int x, int y, int action, int deviceId) {
        if (sApi != null) {
            // Unlike the button methods, the mouse action is forwarded raw, without mapKeyAction.
            sApi.handleKeyInput(sRuntimeId, x, y, action, deviceId);
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onGamePadAxis(int keyCode, int x, int y, int deviceId) {
        if (sApi != null) {
            sApi.handleGamepadInput(sRuntimeId, keyCode, x, y, deviceId);
        }
        CloudGame.lastTouchEventTime = SystemClock.uptimeMillis();
    }

    public static void onResume() {
        if (sApi != null) {
            sApi.onResume(sRuntimeId);
        }
        // Acquired on every resume so low-latency Wi‑Fi stays on while the game is in the
        // foreground; failures are only logged.
        if (sWifiLock != null) {
            try {
                sWifiLock.acquire();
                Logger3.logger.info("wifi lock acquired");
            } catch (Exception e) {
                Logger3.logger.info(e);
            }
        }
    }

    /**
     * Translates the custom action codes to Android key actions: 8210 becomes ACTION_DOWN (0),
     * 8211 becomes ACTION_UP (1), and anything else, such as CUSTOM_KEY_MOVE 8213, becomes -1.
     */
    public static int mapKeyAction(int action) {
        switch (action) {
            case WLinkConstant.CUSTOM_KEY_DOWN:
                return KeyEvent.ACTION_DOWN;
            case WLinkConstant.CUSTOM_KEY_UP:
                return KeyEvent.ACTION_UP;
            default:
                return -1;
        }
    }

    /**
     * Translates mouse button codes: 8194 gives 304, 8195 gives 305, 8196 gives 303, and any other
     * code, such as MOUSE_MOVE 8193, gives -1.
     */
    public static int mapKeyCode(int keyCode) {
        switch (keyCode) {
            case WLinkConstant.MOUSE_LBUTTON:
                return CGConstant.CODE_MOUSE_LEFT;
            case WLinkConstant.MOUSE_RBUTTON:
                return CGConstant.CODE_MOUSE_RIGHT;
            case WLinkConstant.MOUSE_MBUTTON:
                return CGConstant.CODE_MOUSE_WHEEL;
            default:
                return -1;
        }
    }

    public static void onPause() {
        if (sApi != null) {
            sApi.onPause(sRuntimeId);
        }
        if (sWifiLock != null) {
            try {
                // Released only while held, since releasing a WifiLock that is not held throws;
                // any exception is caught and logged, so a pause still completes.
                if (sWifiLock.isHeld()) {
                    sWifiLock.release();
                    Logger3.logger.info("wifi lock released");
                }
            } catch (Exception e) {
                Logger3.logger.info(e);
            }
        }
    }


    /**
     * Raw event and status codes. Within this class only the two custom key actions and three
     * mouse buttons are translated, by mapKeyAction and mapKeyCode.
     */
    public interface WLinkConstant {
        int MOUSE_MOVE = 8193;                      // 鼠标移动
        int MOUSE_LBUTTON = 8194;                   // 鼠标左键
        int MOUSE_RBUTTON = 8195;                   // 鼠标右键
        int MOUSE_MBUTTON = 8196;                   // 鼠标中键
        int MOUSE_MWHEELUP = 8197;                  // 鼠标滚轮向上
        int MOUSE_MWHEELDOWN = 8198;                // 鼠标滚轮向下
        int AXIS_LXLY = 8199;
        int AXIS_RXRY = 8200;
        int AXIS_LT = 8201;
        int AXIS_RT = 8208;
        int AXIS_HAT = 8209;                        // 帽状移动
        int CUSTOM_KEY_DOWN = 8210;
        int CUSTOM_KEY_UP = 8211;
        int CUSTOM_KEY_MOVE = 8213;
        int ERROR_CODEC_FAIL = 6095;
        int ERROR_VERIFICATION_FAIL = 1110;
        int ERROR_REMOTE_GAME_FAIL_KICK = 1011;
        int ERROR_SERVER_KICK = 1002;
        int ERROR_CONNECT_SERVER_FAIL = 6041;
        int ERROR_WHEN_PLAYING = 1013;
        int INFO_AUDIO_LOST_FRAME = 6091;
        int INFO_VIDEO_LAG = 6092;
        int INFO_VIDEO_LOST_FRAME = 6093;
        int INFO_RECEIVE_FIRST_AUDIO_FRAME = 6094;
        int INFO_AUDIO_LAG = 6110;
        int INFO_CONNECT_SUCCESS = 6042;
        int INFO_FIRST_VIDEO_DECODE_CONSUME = 6090;
        int INFO_TOKEN_VERIFY_SUCCESS = 6080;
        int INFO_START_RECONNECT = 6075;
        int INFO_OPEN_IME = 6077;
    }

    public interface CGConstant {
        int CODE_MOUSE_LEFT = 304;
        int CODE_MOUSE_RIGHT = 305;
        int CODE_MOUSE_WHEEL = 303;
    }

    /**
     * Callback handed to createRuntime in initSurfaceView; the runtime reports screen start, info,
     * errors, statistics and raw game data through it.
     */
    public interface GameListener {
        void startGameScreen();

        void startGameInfo(int code, String msg);

        void showGameStatisticsData(String speedInfo);

        void startGameError(int code, String msg);

        // 视频解码错误
        void videoCodecError(String msg);

        void onGameData(byte[] data);
    }

    public static void reloadGame() {
        if (sApi != null) {
            // Calls setTimestamp on the current runtime with 0.
            sApi.setTimestamp(sRuntimeId, 0);
        }
    }

    public static void init(final Context context) {

        Log.e("TTGCloudGame###", "FZ CoreVersion = ttgcore AARVersion: 3.4.5.3");

        // Double-checked locking, so concurrent first calls create only one GameRuntime; later
        // calls skip the block and only reregister the API with SdkHolder.
        if (sApi == null) {
            synchronized (AliyunCloudGame.class) {
                if (sApi == null) {
                    sApi = new GameRuntime(context);
                }
                // Taken from the application context, so the manager does not keep an Activity
                // reference.
                sWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                Logger3.logger.info("wifi manager service:" + sWifiManager);
                if (sWifiManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    sWifiLock = sWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, WIFI_LOCK_NAME);
                    Logger3.logger.info("wifi lock:" + sWifiLock);
                }
            }
        }

        // Runs on every call, including when sApi already existed.
        SdkHolder.setApi(sApi);
    }

    public static void initSurfaceView(Activity activity, SurfaceView mSurfaceView, GameListener gameCallback) {
        Logger3.logger.debug("ChannelManager initSurfaceView");
        if (sApi != null) {
            // Overwrites any earlier id, so calling this again switches later calls to the new
            // runtime without destroying the old one.
            sRuntimeId = sApi.createRuntime(activity, mSurfaceView, gameCallback);
        }
    }

    public static void exitGame() {

        Logger3.logger.info("TTGCloudGame### AliyunCloudGame exitGame");

        if (sApi != null) {
            sApi.destroyRuntime(sRuntimeId);
            // Cleared after destroying so later calls no longer address the destroyed runtime.
            sRuntimeId = 0;
        }
    }

    @Deprecated
    public static void setTestGameId(int gameId) {
        if (sApi != null) {
            sApi.setDisplayMode(gameId);
        }
    }

    @Deprecated
    public static void setLogWriter(boolean open) {
        if (sApi != null) {
            sApi.setDebugLog(open);
        }
    }

    public static void setMaxNetSpeed(int width) {
        if (sApi != null) {
            sApi.setSize(sRuntimeId, width);
        }
    }

    public static void setPlayConfig(PlayConfig playConfig) {
        if (sApi != null) {
            Logger3.logger.debug("GameRuntime setPlayConfig " + playConfig);
            sApi.setPlayConfig(playConfig);
        }
    }

    public static void setMinNetSpeed(int height) {
        if (sApi != null) {
            sApi.setVolume(sRuntimeId, height);
        }
    }

    public static void setCurrentNetSpeed(int fps) {
        if (sApi != null) {
            sApi.setFps(sRuntimeId, fps);
        }
    }

    public static void setAVLagThreshold(int threshold) {
        if (sApi != null) {
            sApi.setQuality(sRuntimeId, threshold);
        }
    }

    public static void setDownloadComplete(int receiveServerTime) {
        if (sApi != null) {
            sApi.setMode(sRuntimeId, receiveServerTime);
        }
    }

    public static void setReceiveDateTime(Context context, int receiveServerTime) {
        if (sApi != null) {
            sApi.setBitrate(sRuntimeId, receiveServerTime);
        }
    }

    public static void setDecodeFailedTime(int decodeFailedTime) {
        if (sApi != null) {
            sApi.onStatusChanged(sRuntimeId, decodeFailedTime);
        }
    }

    public static void sendDataToGame(byte[] data) {
        if (sApi != null) {
            sApi.sendData(sRuntimeId, data);
        }
    }

    public static void sendMSGToGame(String msg) {
        // Messages starting with the fixed prefix are treated as commands: the rest is parsed as a
        // JSON object whose action field selects a setter. For example, the prefix followed by
        // {"action":"set_sid","string1":"abc"} ends in setSessionId("abc").
        if (msg != null && msg.startsWith("*#22G#*")) {
            String subMsg = msg.substring("*#22G#*".length());
            JSONObject tip = JSON.parseObject(subMsg);
            String action = tip.getString("action");
            // An action not listed here matches no case and has no effect.
            switch (action) {
                case "write_log":
                    setLogWriter(tip.getBoolean("flag"));
                    break;
                case "use_black":
                    setNeedBlackCheck(tip.getBoolean("flag"));
                    break;
                case "set_sid":
                    setSid(tip.getString("string1"));
                    break;
                case "set_current_speed":
                    setCurrentNetSpeed(tip.getInteger("int1"));
                    break;
                case "set_max_speed":
                    setMaxNetSpeed(tip.getInteger("int1"));
                    break;
                case "set_min_speed":
                    setMinNetSpeed(tip.getInteger("int1"));
                    break;
                case "set_download_complete":
                    setDownloadComplete(tip.getInteger("int1"));
                    break;
                case "setReceiveDateTime":
                    // The null context is fine, since setReceiveDateTime does not read it.
                    setReceiveDateTime(null, tip.getInteger("int1"));
                    break;
                case "set_test_game_id":
                    // getIntValue gives 0 when int1 is absent, whereas the other integer cases use
                    // getInteger, which returns an Integer object.
                    setTestGameId(tip.getIntValue("int1"));
                    break;
                case "open_debug":
                    openDebug(tip.getBoolean("flag"));
                    break;
                case "setQualityLevel":
                    setQualityLevel(tip.getString("string1"), tip.getBoolean("flag"));
                    break;
                case "setPlayConfig":
                    // string1 carries a nested JSON text that is parsed into a PlayConfig before
                    // being applied.
                    setPlayConfig(JSON.parseObject(tip.getString("string1"), PlayConfig.class));
                    break;
            }
        } else {
            // Any message without the prefix, including null, is passed unchanged to setUrl on the
            // current runtime.
            if (sApi != null) {
                sApi.setUrl(sRuntimeId, msg);
            }
        }
    }

    public static void openDebug(boolean open) {
        // Logged before the null check, so the request shows in the log even before init.
        Log.e("TTGCloudGame###", "enableLog = " + open);
        if (sApi != null) {
            sApi.enableLog(open);
        }
    }

    public static void setQualityLevel(String operation, boolean useMaxQuality) {
        if (sApi != null) {
            sApi.setOption(sRuntimeId, operation, useMaxQuality);
        }
    }

    public static void setSid(String sid) {
        if (sApi != null) {
            sApi.setSessionId(sid);
        }
    }

    public static void connectServer(String sid, int gameId, int ratio, String gameData, String dataType, int encode) {
        if (sApi != null) {
            // Needs both init and initSurfaceView first, or the call is skipped or uses runtime id
            // 0.
            sApi.connectServer(sRuntimeId, sid, gameId, ratio, gameData, dataType, encode);
        }
    }

    public static void setNeedBlackCheck(boolean needBlackCheck) {
        if (sApi != null) {
            sApi.setAudioEnabled(needBlackCheck);
        }
    }
}
