/*
 * Decides once per tracking channel whether it can run here and keeps the answer for the life of
 * the class. Only UT can ever be supported, and only when ChannelFactory reports both framework
 * readiness and UT availability.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import com.r2.diablo.sdk.diablousertrack.TrackingChannel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 静态渠道支持判定。
 *
 * <p>结果按 channel 缓存，首次判定后不再重新探测。
 */
public final class ChannelSupport {

    private static final Map<TrackingChannel, Boolean> cache = new EnumMap<>(TrackingChannel.class);

    public static synchronized boolean isSupported(TrackingChannel channel) {
        if (channel == null) {
            return false;
        }
        Boolean cached = cache.get(channel);
        if (cached != null) {
            return cached;
        }
        boolean supported = probeSupport(channel);
        // Negative results are cached too, so the warning below is logged at most once per
        // channel, and a channel found unsupported stays unsupported for the rest of the process.
        cache.put(channel, supported);
        if (!supported) {
            // 不支持的渠道在此统一 warn 一次
            TrackLog.warn(
                "ChannelSupport",
                "channel unsupported: "
                    + channel
                    + " (channel sdk or channel impl classes absent)");
        }
        return supported;
    }

    private static boolean probeSupport(TrackingChannel channel) {
        if (channel == TrackingChannel.UT) {
            // 框架就绪且 UT 实现可用才算支持
            return ChannelFactory.isFrameworkReady() && ChannelFactory.isUtAvailable();
        }
        return false;
    }
}
