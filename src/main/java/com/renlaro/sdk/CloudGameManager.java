/*
 * Creates cloud game runtimes that draw into a caller-supplied container and keeps them in
 * runtimes, keyed by the native channel id each one returns. The constructor registers this
 * manager and the application context in SdkHolder, where CloudGameTimer reaches the manager
 * through SdkHolder.getManager(). startRuntime prepares the play config, builds and starts a
 * LayoutGameRuntime and points input at it. onGameExited removes a runtime by id.
 */
package com.renlaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

import com.renlaro.sdk.common.CommonUtils;
import com.renlaro.sdk.common.InitConfig;
import com.renlaro.sdk.common.PlayConfig;

import mq.Logger3;

class CloudGameManager extends GameRuntimeManager {


    public final Context appContext2;

    /**
     * Channel id of the runtime that InputSender currently targets; 0 means no runtime receives
     * input.
     */
    private long inputRuntimeId;

    public CloudGameManager(Context context, InitConfig initConfig) {
        appContext2 = context.getApplicationContext();

        SdkHolder.setManager(this);

        SdkHolder.setContext(appContext2);
    }

    @Override
    public void onGameExited(long id) {
        Logger3.warn("Cloud game onGameExited " + id);
        runtimes.remove(id);

        // Input is detached only when the runtime that receives it exited.
        if (id == inputRuntimeId) {
            inputRuntimeId = 0;
            InputSender.setRuntimeId(0);
        }
    }

    @Override
    public long startRuntime(Activity activity, FrameLayout container, final int userId, final String session, int version, String aeskey, final PlayConfig pccfg, String archiveId, long scheduleId, CloudGameListener listener) {

        CommonUtils.prepareConfig(activity, pccfg);

        if (pccfg.isForceH264()) {
            pccfg.codecType = "video/avc";
        }
        pccfg.setPackageName(activity.getPackageName());
        pccfg.setApiLevel(Build.VERSION.SDK_INT);

        // archiveId fills the runtime's session slot and scheduleId its account id, while the
        // session argument is used only by start below.
        LayoutGameRuntime runtime = new LayoutGameRuntime(activity, container, 0, false, userId, archiveId, scheduleId, aeskey, pccfg, false, listener, "");
        final long channelId = runtime.getChannelId();

        runtimes.put(channelId, runtime);

        inputRuntimeId = channelId;
        InputSender.setRuntimeId(channelId);
        runtime.setCallback(this);
        runtime.setAsyncMode(audioEnabled);
        runtime.start(session, version);
        return channelId;
    }
}
