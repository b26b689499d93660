/*
 * Game runtime that draws into a caller-supplied SurfaceView. It starts on
 * SdkHolder.defaultSession with schedule id 0 and aesEnabled false, and setAuthToken later
 * supplies a key and schedule id. Like the container-based runtime, it opens a native channel
 * whose handle is its id. It also collects stream statistics from runtime messages and reports
 * them to the listener as a throttled JSON summary. Joystick axis input is turned into D-pad key
 * events, and setDecodeMode forwards a speed level to the decoder.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.common.CommonUtils;
import com.renlaro.sdk.common.MessageObj;
import com.renlaro.sdk.common.PlayConfig;
import com.renlaro.sdk.common.PublicConstants;
import com.renlaro.sdk.media.AudioRender;
import com.renlaro.sdk.media.BaseDecoder;

import mq.Logger3;

class SurfaceGameRuntime extends GameRuntimeBase {

    // 保存当前的值
    private float lastAxisX, lastAxisY;

    private SurfaceView surfaceView2;
    private int bandwidth;

    private int netWorkDelay;
    private int fps;
    private int decodeTime;

    /**
     * Uptime of the last summary delivery, set on the main thread when the posted task runs.
     */
    private long lastInfoTime;

    public SurfaceGameRuntime(Activity activity, SurfaceView surfaceView, PlayConfig pccfg, CloudGameListener listener, int userId) {
        super(pccfg, userId);
        Logger3.info("GameRuntime create, build = 231218181036 PlayConfig = " + pccfg);
        this.activity = activity;

        surfaceView2 = surfaceView;
        this.playConfig = pccfg;
        this.listener = listener;

        aesEnabled = false;
        container = null;
        this.session = SdkHolder.defaultSession;
        this.scheduleId = 0;
        long handle = JniBridge.createChannelManager2(userId, this.session, 0, pccfg);
        nativeHandle.set(handle);
        paused = pccfg.background;
        extraInfo = "";

        this.gameId = handle;

        decoder = BaseDecoder.createDecoder(activity, this, pccfg);
        audioRender = new AudioRender(this);
        audioRender.setCallback(this);

        decoder.setDecodeCallback(this);

        decoder.setRenderCallback(this);

        JniBridge.setSdkVersion(nativeHandle.get(), "3.4.5.3");
        JniBridge.setSaveToPath(nativeHandle.get(), activity.getFilesDir().getAbsolutePath());
    }

    @Override
    public boolean onRuntimeMessage(final int type, String msg, final Object object) {
        if (super.onRuntimeMessage(type, msg, object)) {
            return true;
        }

        // 用于复合消息数据
        if (type == 80038) {
            // fbs, delay, decode
            float[] data = (float[]) object;
            // Only entries 0 and 2 are used; entry 1 is ignored here.
            fps = (int) data[0];
            decodeTime = (int) data[2];
            sendGameInfo();
        } else if (type == 80003) {
            // This int payload feeds netWorkDelay only while rttEnabled is off; otherwise the rtt
            // parsed from 80095 messages takes that role.
            if (!rttEnabled) {
                netWorkDelay = (int) object;
                sendGameInfo();
            }
        } else if (type == 80074) {
            // The float payload is multiplied by 8 and truncated, so 1.5 becomes 12.
            bandwidth = (int) ((float) object * 8);
            sendGameInfo();
        } else if (type == 80095 && rttEnabled) {
            // 新的网络评估
            try {
                // The JSON is the part before MSG_PREFIX. A missing prefix, bad JSON or a missing
                // video or rtt field throws and is only logged, leaving the stats unchanged. An
                // rtt of 0 or less is ignored.
                String jsonstr = msg.substring(0, msg.indexOf(PublicConstants.MSG_PREFIX));
                JSONObject objs = JSON.parseObject(jsonstr);
                JSONObject videoObj = objs.getJSONObject("video");
                int rtt = videoObj.getInteger("rtt");
                if (rtt > 0) {
                    netWorkDelay = rtt;
                    sendGameInfo();
                }
            } catch (Exception e) {
                Logger3.warn(e);
            }
        }

        final CloudGameListener gameListener = listener;
        if (gameListener != null) {
            if (msg == null) msg = "";
            if (!msg.endsWith(PublicConstants.MSG_SUFFIX))
                msg = msg + PublicConstants.MSG_PREFIX + System.currentTimeMillis() + PublicConstants.MSG_SUFFIX;
            final String fmsg = msg;
            // Besides the stamped text, the listener also gets a JSON form of the whole message,
            // built before posting.
            final String oldMsg = JSON.toJSONString(new MessageObj(type, msg, object, false));
            SdkHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    gameListener.onCloudGameInfo(gameId, type, fmsg, object, oldMsg);
                }
            });
        }
        return false;
    }

    private void sendGameInfo() {
        long up = SystemClock.uptimeMillis();
        final CloudGameListener gameListener = listener;
        // Throttled by infoIntervalMs: with an interval of 1000 and lastInfoTime 5000, a call at
        // 5800 is dropped and one at 6100 is posted. Because lastInfoTime changes only when the
        // posted task runs, calls made before then still pass the check.
        if (up - lastInfoTime > infoIntervalMs && gameListener != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"bitrate\":").append(playConfig.getBitRate());
            sb.append(",").append("\"fps\":").append(fps);
            sb.append(",").append("\"netWorkDelay\":").append(netWorkDelay);
            sb.append(",").append("\"nowTime\":").append(System.currentTimeMillis());
            sb.append(",").append("\"decodecTime\":").append(decodeTime);
            sb.append(",").append("\"bandWidth\":").append(bandwidth);
            sb.append("}");
            SdkHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    lastInfoTime = SystemClock.uptimeMillis();
                    // The summary goes out as type 80066 with no object.
                    gameListener.onCloudGameInfo(gameId, 80066, sb.toString(), null);
                }
            });
        }
    }

    @Override
    protected void startInner(String session, int version) {
        super.startInner(session, version);
        if (surfaceView2 != null) {
            attachSurfaceView(surfaceView2);
        } else {
            attachSurfaceView(null);
        }
    }


    /**
     * Each axis is compared with its last value. A change to a nonzero value presses the D-pad key
     * for its sign, and a change to zero releases the key of the previous sign. Example: x going
     * from 0 to 0.7 sends DOWN with DPAD_RIGHT, and going back to 0 sends UP with DPAD_RIGHT. When
     * both axes change, the y result overwrites the x one and a single event is sent; with no
     * change, the event carries code 0 and action -1.
     */
    @Override
    public void sendAxisInput(long ts, int what, float x, float y) {
        int code = 0;
        int action = -1;
        // 摇杆等
        // x方向
        if (x != lastAxisX) {
            if (x == 0) {
                action = KeyEvent.ACTION_UP;
            } else {
                action = KeyEvent.ACTION_DOWN;
            }
            if (x > 0) {
                code = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else if (x < 0) {
                code = KeyEvent.KEYCODE_DPAD_LEFT;
            } else {
                if (lastAxisX > 0) {
                    code = KeyEvent.KEYCODE_DPAD_RIGHT;
                } else if (lastAxisX < 0) {
                    code = KeyEvent.KEYCODE_DPAD_LEFT;
                }
            }
            lastAxisX = x;
        }
        // y方向
        if (y != lastAxisY) {
            if (y == 0) {
                action = KeyEvent.ACTION_UP;
            } else {
                action = KeyEvent.ACTION_DOWN;
            }
            if (y > 0) {
                code = KeyEvent.KEYCODE_DPAD_DOWN;
            } else if (y < 0) {
                code = KeyEvent.KEYCODE_DPAD_UP;
            } else {
                if (lastAxisY > 0) {
                    code = KeyEvent.KEYCODE_DPAD_DOWN;
                } else if (lastAxisY < 0) {
                    code = KeyEvent.KEYCODE_DPAD_UP;
                }
            }
            lastAxisY = y;
        }
        sendKeyEvent(what, code, action);
    }

    @Override
    public void setAuthToken(String authToken, String session) {
        Logger3.info("GameRuntime setAuthToken session = " + session);
        // The key and the schedule id both come from the token. For the default session the key is
        // then replaced by a fixed one, and only scheduleId and session reach the native side.
        aesKey = CommonUtils.parseAesKey(authToken);
        scheduleId = CommonUtils.parseScheduleId(authToken);
        if (TextUtils.equals(session, SdkHolder.defaultSession)) {
            aesKey = "YOUR_AES_KEY_16B";
        }

        Logger3.info("GameRuntime setAuthToken after scheduleId = " + scheduleId);

        JniBridge.updateToken(nativeHandle.get(), scheduleId, session);
    }

    public long getChannelId() {
        return gameId;
    }

    @Override
    public void setDecodeMode(int type) {
        // Passes the mode through unchanged as the decoder's speed level.
        decoder.setSpeedLevel(type);
    }
}
