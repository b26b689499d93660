package com.r2.diablo.sdk.diablousertrack;

import android.content.Context;

import com.r2.diablo.sdk.diablousertrack.ChannelConfig;

/**
 * Obtained from DiabloUserTrack.getInitializer(). Configs are varargs, so a call may pass none.
 */
public interface ITrackingInitializer {

    /**
     * Pre-initialize tracking channels
     * @param context
     * @param channelConfig 渠道相关配置
     */
    void preInit(Context context, ChannelConfig... channelConfig);

    /**
     * Initialize tracking channels
     * @param context
     * @param channelConfig 渠道相关配置
     */
    void init(Context context, ChannelConfig... channelConfig);
}
