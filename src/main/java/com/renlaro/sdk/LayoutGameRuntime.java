/*
 * Game runtime that renders into a caller-supplied FrameLayout and is created by CloudGameManager.
 * The constructor opens a native channel manager through JniBridge, whose handle also serves as
 * the game and channel id. It also wires the decoder and audio renderer to call back into this
 * object. Messages the base class does not consume get a timestamp and are forwarded to the
 * listener on the main thread.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.PlayConfig;
import com.renlaro.sdk.common.PublicConstants;
import com.renlaro.sdk.media.AudioRender;
import com.renlaro.sdk.media.BaseDecoder;

import mq.Logger3;

class LayoutGameRuntime extends GameRuntimeBase {

    public LayoutGameRuntime(Activity activity, FrameLayout container, final int userId, final boolean ignored, final int userId2, final String session, final long accountId, String aeskey, PlayConfig pccfg, boolean aes, CloudGameListener listener, String extraInfo) {
        super(pccfg, userId2);
        Logger3.info("GameRuntime create, build = 231218181036 PlayConfig = " + pccfg);
        this.activity = activity;
        this.session = session;
        this.scheduleId = accountId;
        this.aesEnabled = aes;
        this.aesKey = aeskey;
        this.playConfig = pccfg;
        this.listener = listener;

        // The native handle is this runtime's only id: nativeHandle, gameId and getChannelId all
        // hold or return it.
        long handle = JniBridge.createChannelManager2(userId2, session, accountId, pccfg);
        nativeHandle.set(handle);
        paused = pccfg.background;
        gameId = handle;

        decoder = BaseDecoder.createDecoder(activity, this, pccfg);
        audioRender = new AudioRender(this);
        audioRender.setCallback(this);

        this.container = container;
        this.extraInfo = extraInfo;
        decoder.setDecodeCallback(this);

        decoder.setRenderCallback(this);

        decoder.setRotation(playConfig.getRotation());
        videoFillContainer = pccfg.isVideoFillContainer();

        // This is a static setting, so the rotation of the most recently created runtime applies
        // to input sending.
        InputSenderConfig.ROTATION = pccfg.getRotation();

        JniBridge.setSdkVersion(nativeHandle.get(), "3.4.5.3");
        JniBridge.setSaveToPath(nativeHandle.get(), activity.getFilesDir().getAbsolutePath());

        // Only a rotation of 90 sets rotationFlag; any other value leaves it untouched.
        if (pccfg.getRotation() == 90) {
            rotationFlag = 1;
        }
    }

    @Override
    public boolean onRuntimeMessage(final int type, String msg, final Object object) {
        if (super.onRuntimeMessage(type, msg, object)) {
            return true;
        }
        final CloudGameListener gameListener = listener;
        if (gameListener != null) {
            if (msg == null) msg = "";
            // Messages that already end with MSG_SUFFIX pass unchanged. Others get MSG_PREFIX, the
            // current time in milliseconds and MSG_SUFFIX appended, so the listener always sees
            // the same layout.
            if (!msg.endsWith(PublicConstants.MSG_SUFFIX))
                msg = msg + PublicConstants.MSG_PREFIX + System.currentTimeMillis() + PublicConstants.MSG_SUFFIX;
            final String fmsg = msg;
            SdkHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    gameListener.onCloudGameInfo(gameId, type, fmsg, object);
                }
            });
        }
        return false;
    }

    @Override
    protected void startInner(String session, int version) {
        super.startInner(session, version);
        // Passes null, as this runtime has no SurfaceView of its own.
        attachSurfaceView(null);
    }

    public long getChannelId() {
        return gameId;
    }
}
