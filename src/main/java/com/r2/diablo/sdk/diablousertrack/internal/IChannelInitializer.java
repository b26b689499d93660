package com.r2.diablo.sdk.diablousertrack.internal;

import android.content.Context;

import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.ChannelConfig;

/**
 * 各渠道 Initializer 内部 interface —— 由 {@link DiabloUserTrackInitializer} 单例按 channel 派发。
 */
public interface IChannelInitializer {

    /**
     * This is the registry key: register drops an initializer whose channel is null, and a later
     * one with the same channel replaces it. It is also matched against
     * ChannelConfig.getChannel().
     */
    TrackingChannel channel();

    /**
     * 此 channel Initializer 在当前宿主是否可用。
     * {@link DiabloUserTrackInitializer#register} 据此过滤，不支持的渠道不入表。
     */
    boolean isSupport();

    /** post-consent 初始化 */
    void init(Context context, ChannelConfig config);

    /** pre-consent 预初始化 */
    void preInit(Context context, ChannelConfig config);

    /** 是否支持 preInit */
    boolean supportsPreInit();

    /** preInit 是否已完成（pre-consent 完成判据） */
    boolean isPreInitDone();

    /**
     * 该渠道是否已 {@code init} 完成（渠道粒度，区别于 DUT 全局门 sInitialized）。
     * {@link DiabloUserTrackInitializer#isChannelInitialized} 透过它查询。
     */
    boolean isInitialized();
}
