/*
 * Answers two questions about a channel initializer: initialization is requested unconditionally,
 * and whether it is enabled is decided by ChannelSupport from the initializer's channel.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

/**
 * 通道初始化 / 可用性判断。
 */
public final class ChannelChecks {

    /**
     * 是否对该通道执行初始化：始终为 true。
     */
    public static boolean shouldInitialize(IChannelInitializer initializer) {
        return true;
    }

    /**
     * 该初始化器对应的通道是否受支持。
     */
    public static boolean isChannelEnabled(IChannelInitializer initializer) {
        return ChannelSupport.isSupported(initializer.channel());
    }
}
