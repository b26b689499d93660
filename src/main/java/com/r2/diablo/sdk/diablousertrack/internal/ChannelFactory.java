/*
 * Builds the UT transport pieces and checks whether they can be used. The availability check loads
 * the two UT classes by name. The create methods return a new initializer or record API on every
 * call.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import com.r2.diablo.sdk.diablousertrack.internal.FrameworkCheck;

import com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl;
import com.r2.diablo.sdk.diablousertrack.channel.ut.UtTrackingInitializer;

/**
 * <h3>传输通道工厂：UT-only</h3>
 * <p>本工厂只接入 UT 收数 SDK，直接返回 {@link UTRecordApiImpl}
 * 与 {@link UtTrackingInitializer}；可用性通过类加载探测判断。
 */
public final class ChannelFactory {

    private ChannelFactory() {}

    static boolean isUtAvailable() {
        try {
            return isClassPresent(UTRecordApiImpl.class)
                    && isClassPresent(UtTrackingInitializer.class);
        } catch (Throwable t) {
            return false;
        }
    }

    static IChannelInitializer createInitializer() {
        return new UtTrackingInitializer();
    }

    static IRecordApi createRecordApi() {
        return new UTRecordApiImpl();
    }

    private static boolean isClassPresent(Class<?> klass) {
        try {
            // Passing false loads the class without running its static initializers, so probing
            // has no side effects beyond loading it.
            Class.forName(klass.getName(), false, ChannelFactory.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            // 任何 Throwable（含 OOM 等错误）均归为不可用。
            return false;
        }
    }

    /**
     * 运行期框架校验；校验抛出任何异常时视为未就绪，不向外抛出。
     */
    static boolean isFrameworkReady() {
        try {
            // Any throwable, errors included, counts as not ready, so callers only ever get a
            // boolean back.
            return FrameworkCheck.isReady();
        } catch (Throwable t) {
            return false;
        }
    }
}
