/*
 * Builds one SurfaceGameRuntime per createRuntime call, stores it in the inherited runtimes map
 * under its channel id, and adapts its CloudGameListener callbacks to the caller's GameListener.
 * Info codes are forwarded unchanged and some also yield a second, mapped code; errors are
 * forwarded as a JSON MessageObj and then mapped to a startGameError code and text. Gamepad and
 * key input become button, axis, move, wheel, mouse-event and click calls on the base class.
 * setPlayConfig has to come before createRuntime, and release clears the config together with
 * session, audio and started state.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.renlaro.sdk.common.CommonUtils;
import com.renlaro.sdk.common.MessageObj;
import com.renlaro.sdk.common.PlayConfig;

import callback.UserDataCallback;
import util.Logger;

class GameRuntime extends GameRuntimeManager implements CloudGameApi {

    private PlayConfig config;
    private int displayMode;
    /**
     * Starts at SdkHolder's default; on a first connection connectServer hands this field, not its
     * own sessionId argument, to setSessionInfo, and release sets it to an empty string.
     */
    private String sessionId = SdkHolder.defaultSessionId;

    /**
     * Becomes true when the runtime first pulls a frame and false again in release; it decides
     * whether info 80008 also raises error 6075.
     */
    private boolean started = false;

    /**
     * Keeps the application context rather than the passed one, then registers with SdkHolder
     * before initializing it.
     */
    public GameRuntime(Context context) {
        this.appContext = context.getApplicationContext();
        SdkHolder.register(this);
        SdkHolder.init(this.appContext);
    }

    /**
     * Every info code first reaches the listener unchanged with its JSON payload; listed codes
     * then give a second startGameInfo with a mapped code and the plain message, 80009 gives two,
     * 80066 goes to showGameStatisticsData, and unlisted codes give nothing more.
     */
    private void dispatchGameInfo(final AliyunCloudGame.GameListener gameListener, long runtimeId, int infoCode,
        String message, Object extra, final String jsonInfo) {
        if (gameListener == null) {
            return;
        }

        gameListener.startGameInfo(infoCode, jsonInfo);
        if (infoCode == 80008) {
            Logger.info("GameRuntime 6075 happened! hasStart = " + started);
            if (started) {
                gameListener.startGameError(6075, "");
            }
        } else if (infoCode == 80021) {
            gameListener.startGameInfo(6042, message);
        } else if (infoCode == 80027) {
            gameListener.startGameInfo(6077, message);
        } else if (infoCode == 80009) {
            gameListener.startGameInfo(6080, message);
            gameListener.startGameInfo(6042, message);
        } else if (infoCode == 80017) {
            gameListener.startGameInfo(6080, message);
        } else if (infoCode == 80066) {
            gameListener.showGameStatisticsData(message);
        } else if (infoCode == 80067) {
            gameListener.startGameInfo(6092, message);
        } else if (infoCode == 80068) {
            gameListener.startGameInfo(6110, message);
        } else if (infoCode == 80071) {
            gameListener.startGameInfo(6094, message);
        } else if (infoCode == 80069) {
            gameListener.startGameInfo(6091, message);
        } else if (infoCode == 80007) {
            gameListener.startGameInfo(6093, message);
        } else if (infoCode == 80037) {
            gameListener.startGameInfo(6090, message);
        }
    }

    /**
     * Turns a runtime error code into one startGameError call, with a fixed text for some codes;
     * unlisted codes become 6041 carrying the original message. The listener is not null-checked
     * here, so callers check it first, as reportGameError does.
     */
    private void dispatchAliyunError(final AliyunCloudGame.GameListener gameListener, long runtimeId, boolean connectError, int errorCode,
        String errorMessage) {
        Logger.warn("GameRuntime callbackAliyunError " + errorCode + " " + errorMessage);
        switch (errorCode) {
            case 8002:
            case 8007:
            case 8009:
            case 8016:
            case 8018:
                gameListener.startGameError(6041, "连接服务器数据读写异常");
                break;
            case 8006:
                gameListener.startGameError(6041, "连接不上服务器");
                break;
            case 8008:
                gameListener.startGameError(1110, "Token校验失败");
                break;
            case 8012:
                // A null message, or one without SETUP fail, maps to 1013.
                if (null != errorMessage && errorMessage.contains("SETUP fail")) {
                    gameListener.startGameError(6041, "");
                } else {
                    gameListener.startGameError(1013, "");
                }

                break;
            case 8014:
                // 视频解码失败
                gameListener.videoCodecError("视频解码失败" + errorMessage);
                gameListener.startGameError(6095, "视频解码失败" + errorMessage);
                break;
            case 8015:
                // 音频解码失败
                gameListener.startGameError(6095, "音频解码失败" + errorMessage);
                break;
            case 8017:
                gameListener.startGameError(1013, "");
                break;
            case 8019:
                // Null-safe comparison: exactly 424 maps to 1011; any other message, null
                // included, maps to 1002.
                if (TextUtils.equals(errorMessage, "424")) {
                    gameListener.startGameError(1011, errorMessage);
                } else {
                    gameListener.startGameError(1002, errorMessage);
                }
                break;
            default:
                gameListener.startGameError(6041, errorMessage);
                break;
        }
    }

    private void reportGameError(final AliyunCloudGame.GameListener gameListener, long runtimeId, boolean connectError, int errorCode,
        String message) {

        if (gameListener == null) {
            return;
        }

        // The raw error code is sent as info first, wrapped in a JSON MessageObj, and only then
        // mapped to an error.
        gameListener.startGameInfo(errorCode, JSON.toJSONString(new MessageObj(errorCode, message, null, true)));
        dispatchAliyunError(gameListener, runtimeId, connectError, errorCode, message);
    }

    /**
     * Requires setPlayConfig first: the stored config is filled in place from the activity and has
     * setPackageName called on it, so a null config fails here. The returned channel id is the key
     * every other method takes.
     */
    @Override
    public long createRuntime(Activity activity, SurfaceView rootView, final AliyunCloudGame.GameListener gameListener) {

        if (Logger.isAttachEnabled()) {
            Logger.attach(activity);
        }

        PlayConfig config = this.config;
        CommonUtils.fillPlayConfig(activity, config);

        config.setPackageName(activity.getPackageName());
        config.setApiLevel(Build.VERSION.SDK_INT);

        // Only the stop, five-argument info, pull and error callbacks act; audio frames, the
        // four-argument info and start are ignored.
        SurfaceGameRuntime surfaceRuntime = new SurfaceGameRuntime(activity, rootView, config, new CloudGameListener() {
            @Override
            public void onCloudGameAudioFrameData(long runtimeId, byte[] bytes) {

            }

            @Override
            public void onCloudGameStop(long runtimeId, Object stopReason) {
                if (gameListener != null) {
                    // The stop reason travels as the extra of a MessageObj serialized to JSON
                    // under info code 80075.
                    final String message = JSON.toJSONString(new MessageObj(80075, "", stopReason, false));
                    gameListener.startGameInfo(80075, message);
                }
            }

            @Override
            public void onCloudGameInfo(long runtimeId, int infoCode, String message, Object extra) {

            }

            @Override
            public void onCloudGameInfo(long runtimeId, int infoCode, String message, Object extra, String jsonInfo) {
                dispatchGameInfo(gameListener, runtimeId, infoCode, message, extra, jsonInfo);
            }

            @Override
            public void onCloudGameStart(long runtimeId) {

            }

            @Override
            public void onCloudGamePull(long runtimeId) {
                if (gameListener != null) {
                    gameListener.startGameScreen();
                }

                // Set even when no listener was supplied.
                started = true;
            }

            @Override
            public void onCloudGameError(long runtimeId, boolean connectError, int errorCode, String errorMessage) {
                reportGameError(gameListener, runtimeId, connectError, errorCode, errorMessage);
            }
        }, displayMode);

        surfaceRuntime.setUserDataCallback(new UserDataCallback() {
            @Override
            public void onUserData(byte[] bytes) {
                if (gameListener != null) {
                    gameListener.onGameData(bytes);
                }
            }
        });

        // audioEnabled comes from setAudioEnabled and is reset by release, so it applies to
        // runtimes created after it is set.
        surfaceRuntime.setAsyncMode(audioEnabled);
        long runtimeId = surfaceRuntime.getChannelId();
        // Putting an id already present replaces the earlier runtime in the map.
        runtimes.put(runtimeId, surfaceRuntime);
        Logger.info("GameRuntime runtime create map size = " + runtimes.size());
        surfaceRuntime.setCallback(this);
        return runtimeId;
    }

    @Override
    public void setQuality(long runtimeId, int quality) {
        CloudRuntimeControl runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            runtime.setQuality(quality);
        }
    }

    /**
     * Unknown ids and unknown actions are ignored. Actions 8201 and 8208 treat a stick value as a
     * digital state, 255 down and 0 up, and drop anything else; down is sent as 0 and up as 1.
     * Actions 8199 and 8200 divide stick values by 32767, so 16384 becomes about 0.5.
     */
    @Override
    public void handleGamepadInput(long runtimeId, int keyCode, int action, int leftStickX, int leftStickY) {

        CloudRuntimeControl runtime = runtimes.get(runtimeId);
        if (runtime == null) {
            return;
        }

        boolean isDown = false;

        if (action == 8201) {
            if (leftStickX == 255) {
                isDown = true;
            } else if (leftStickX == 0) {
                isDown = false;
            } else {
                return;
            }

            // For example keyCode 3 with action 8201 and leftStickX 255 sends
            // sendButton(runtimeId, 3, 104, 0).
            sendButton(runtimeId, keyCode, 104, isDown ? 0 : 1);

        } else if (action == 8208) {
            if (leftStickY == 255) {
                isDown = true;
            } else if (leftStickY == 0) {
                isDown = false;
            } else {
                return;
            }

            sendButton(runtimeId, keyCode, 105, isDown ? 0 : 1);

        } else if (action == 8209) {
            runtime.sendGamepadEvent(runtimeId, keyCode, leftStickX, leftStickY);
        } else if (action == 8199) {
            sendAxis(runtimeId, keyCode, leftStickX * 1.0f / 32767, leftStickY * 1.0f / 32767);
        } else if (action == 8200) {
            sendMove(runtimeId, keyCode, leftStickX * 1.0f / 32767, leftStickY * 1.0f / 32767);
        }
    }

    /**
     * keyCodes 8197 and 8198 become wheel steps of +1 and -1 whatever the action; actions 8210 and
     * 8211 go through the key and action mapping to a mouse event; any other action becomes a
     * button-0 click at x, y.
     */
    @Override
    public void handleKeyInput(long runtimeId, int keyCode, int action, int x, int y) {

        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime == null) {
            return;
        }

        if (keyCode == 8197) {
            sendWheel(runtimeId, 0, 0, 1);
        } else if (keyCode == 8198) {
            sendWheel(runtimeId, 0, 0, -1);
        } else {
            if (action == 8210 || action == 8211) {
                sendMouseEvent(runtimeId, 0, AliyunCloudGame.mapKeyCode(keyCode), AliyunCloudGame.mapKeyAction(action),
                    x, y);
            } else {
                sendClick(runtimeId, 0, x, y);
            }
        }
    }

    @Override
    public void setDebugLog(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    @Override
    public void onStatusChanged(long runtimeId, int status) {

    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setPlayConfig(PlayConfig config) {
        this.config = config;
    }

    /**
     * Removes the map entry without destroying the runtime; destroyRuntime finds its runtime
     * through the map, so it has to run before this. The session, audio, started and config fields
     * are manager-wide, so the reset affects every runtime created afterwards.
     */
    @Override
    public void release(long runtimeId) {
        runtimes.remove(runtimeId);
        sessionId = "";
        audioEnabled = false;
        started = false;
        config =null;

        if (Logger.isAttachEnabled()) {
            Logger.detach();
        }
    }

    @Override
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * An unknown id only logs. A runtime already connected switches to the new address; otherwise
     * it first receives the session info and then connects.
     */
    @Override
    public void connectServer(long runtimeId, String ip, int port, int clip, String channelId, String sessionId,
        int agentType) {
        Logger.info("GameRuntime connect server ip = " + ip + " port = " + port);

        CloudRuntime runtime = runtimes.get(runtimeId);
        if (runtime != null) {
            if (runtime.isServerConnected()) {
                Logger.info("GameRuntime connectServer change ip!!");
                runtime.switchServer(ip, port);
            } else {
                Logger.info("GameRuntime connectServer first start");
                runtime.setSessionInfo(channelId, this.sessionId);
                runtime.connect(ip, port);
            }
        }
    }

}
