/*
 * Holds a registry of per-channel initializers, filled at class load by assembleUt, and dispatches
 * the two startup phases to them: preInitStatic before consent and initStatic after it. In each
 * phase, every registered initializer is paired with the config of the same channel from the
 * varargs array, and channels without one are skipped. Two volatile flags act as one-way gates.
 * They flip only under the class lock and make later calls return early. The singleton instance
 * exists to satisfy ITrackingInitializer and forwards both instance methods to the static ones.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.app.Application;
import android.content.Context;

import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.r2.diablo.sdk.diablousertrack.ITrackingInitializer;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.ChannelConfig;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Initializer 门面：Static 单例（按 channel 派发初始化）+ per-channel 注册表。
 *
 * <p>Static 门面的 init / preInit 派发到已注册的 channel initializer。
 */
public final class DiabloUserTrackInitializer implements ITrackingInitializer {

    private static final String TAG = "DiabloUserTrackInitializer";

    /**
     * Declared above the static block so it already exists when assembleUt calls register during
     * class load. EnumMap iterates in TrackingChannel declaration order, so dispatch follows that
     * order.
     */
    private static final Map<TrackingChannel, IChannelInitializer> sInitializers =
        new EnumMap<>(TrackingChannel.class);

    // 已 warn 过「渠道不支持、拒绝注册」的 channel，避免重复注册路径刷屏
    private static final Set<TrackingChannel> sSupportRejectWarned =
        EnumSet.noneOf(TrackingChannel.class);

    static {
        // 类加载时装配 UT 渠道 initializer
        assembleUt();
    }

    /** 装配期注册：仅本包可见。 */
    static synchronized void register(IChannelInitializer initializer) {
        // A null initializer or a null channel is dropped silently, with no warning and no entry
        // in the reject set.
        if (initializer == null || initializer.channel() == null) {
            return;
        }
        // 静态渠道支持判定：不支持的渠道不注册入表，initStatic/preInitStatic 天然无它的处理点
        if (!initializer.isSupport()) {
            // 同一 channel 只 warn 一次
            if (sSupportRejectWarned.add(initializer.channel())) {
                TrackLog.warn(
                    TAG,
                    "channel unsupported, reject initializer register: " + initializer.channel());
            }
            return;
        }
        // A second supported initializer for the same channel replaces the first.
        sInitializers.put(initializer.channel(), initializer);
    }

    /**
     * 注入 UT initializer：UT 渠道可用 → 注册 UT initializer；不可用 → 跳过。
     */
    private static void assembleUt() {
        try {
            if (!ChannelFactory.isUtAvailable()) {
                TrackLog.warn(
                    TAG,
                    "channel initializer absent, skip: com.r2.diablo.sdk.diablousertrack.channel.ut.UtTrackingInitializer");
                return;
            }
            // register can still reject the created initializer when its isSupport() is false, and
            // then the registry stays empty.
            register(ChannelFactory.createInitializer());
        } catch (Throwable ignore) {
            // 装配异常：禁用该 channel 而非中断启动
            TrackLog.warn(
                TAG,
                "channel initializer unusable, disable: com.r2.diablo.sdk.diablousertrack.channel.ut.UtTrackingInitializer");
        }
    }

    /**
     * Returns the first non-null config whose channel matches, so later duplicates for that
     * channel are ignored. A null array or no match gives null, which both phases treat as "skip
     * this channel".
     */
    private static ChannelConfig findConfig(ChannelConfig[] configs, TrackingChannel channel) {
        if (configs == null) {
            return null;
        }
        for (ChannelConfig c : configs) {
            if (c != null && c.getChannel() == channel) {
                return c;
            }
        }
        return null;
    }

    // ---------- Static 门面：单例 + 按 channel 派发 ----------

    private static volatile DiabloUserTrackInitializer sInstance;

    /**
     * Double-checked locking. The volatile on sInstance makes other threads see a fully
     * constructed instance.
     */
    public static DiabloUserTrackInitializer getInstance() {
        if (sInstance == null) {
            synchronized (DiabloUserTrackInitializer.class) {
                if (sInstance == null) {
                    sInstance = new DiabloUserTrackInitializer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both gates are written only inside synchronized methods. Volatile lets isPreInitialized and
     * isInitialized read them without the lock.
     */
    private static volatile boolean sPreInitialized = false;
    private static volatile boolean sInitialized = false;

    /** post-consent 幂等门：initStatic 至少派发一个渠道后置 true，二次调用短路。 */
    public static boolean isInitialized() {
        return sInitialized;
    }

    /** pre-consent 幂等依据：preInitStatic 是否已完成 */
    public static boolean isPreInitialized() {
        return sPreInitialized;
    }

    /**
     * 单通道初始化查询：查该 channel 是否已 {@code init} 完成，未注册/未初始化 → false。
     */
    public static boolean isChannelInitialized(TrackingChannel channel) {
        IChannelInitializer initializer = sInitializers.get(channel);
        return initializer != null && initializer.isInitialized();
    }

    /** pre-consent 同步入口：按 channel 门控 + 异常隔离；未派发任何渠道或派发的渠道全部完成时才 set sPreInitialized */
    public static synchronized void preInitStatic(Context context, ChannelConfig... configs) {
        // A null context does nothing and leaves the gate unset, so a later call with a context
        // can still run.
        if (context != null && !sPreInitialized) {
            boolean dispatched = false;
            boolean allDone = true;
            for (IChannelInitializer initializer : sInitializers.values()) {
                // Channels that do not support preInit are neither dispatched nor counted, so they
                // cannot hold the gate open.
                if (!initializer.supportsPreInit()) {
                    continue;
                }
                ChannelConfig config = findConfig(configs, initializer.channel());
                if (config == null) {
                    continue;
                }
                dispatched = true;
                try {
                    initializer.preInit(context, config);
                    // The non-short-circuit & still calls isPreInitDone on every dispatched
                    // channel, even after an earlier one reported false.
                    allDone = allDone & initializer.isPreInitDone();
                } catch (Throwable t) {
                    // channel preInit 异常隔离 → 不 set sPreInitialized
                    TrackLog.error(TAG, initializer.channel() + " channel preInit failed: " + t);
                    allDone = false;
                }
            }
            // 有渠道派发但未全部完成时不 flip，其余情况 flip
            sPreInitialized = !dispatched || allDone;
        }
    }

    /**
     * post-consent init 核心：按 channel 派发 init；一个渠道都没派发时不置 sInitialized，可带可用配置重试。
     */
    public static synchronized void initStatic(Context context, ChannelConfig... configs) {
        // init does not require sPreInitialized; that flag is only logged below.
        if (context == null || sInitialized) {
            return;
        }
        TrackLog.info(
            TAG,
            "DUT init begin (post-consent entry: host initialize call) preInitialized="
                + sPreInitialized
                + " thread="
                + Thread.currentThread().getName());
        // Runs before the dispatch check, so it is reached even when no channel gets dispatched.
        DutEventTrace.enableTraceIfNeeded(configs);
        boolean dispatched = false;
        for (IChannelInitializer initializer : sInitializers.values()) {
            ChannelConfig config = findConfig(configs, initializer.channel());
            if (config == null) {
                continue;
            }
            // A channel counts as dispatched once its config is found, before init runs. An init
            // that throws is logged and still counts, so the gate below flips.
            dispatched = true;
            try {
                initializer.init(context, config);
            } catch (Throwable t) {
                TrackLog.error(TAG, initializer.channel() + " channel init failed: " + t);
            }
        }
        // 一个渠道都没派发 = 无可用渠道 init，不 flip global，保留后续重试
        if (!dispatched) {
            TrackLog.warn(TAG, "init dispatched no channel (configs empty or carries no registered channel); global gate NOT flipped — 后续可携带可用配置重试。registered=" + sInitializers.keySet());
            return;
        }
        // UT4Aplus 初始化；失败仅降级，不影响已派发的渠道 init
        try {
            // If getApplicationContext does not return an Application, the cast throws
            // ClassCastException, which the catch below handles as the degraded path.
            Application app = (context instanceof Application)
                ? (Application) context : (Application) context.getApplicationContext();
            AppStarter.initialize(app);
        } catch (Throwable ignore) {
            TrackLog.warn(TAG, "UT4Aplus absent or init skipped (degraded, UT channel unaffected): " + ignore);
        }
        // sInitialized is set before DiabloUserTrack.setTrackingInitialized, so code reached from
        // that call already sees isInitialized() return true.
        DiabloUserTrack.setAutoPageCollectionEnabled(false);
        sInitialized = true;
        DiabloUserTrack.setTrackingInitialized();
    }

    private DiabloUserTrackInitializer() {
        // 不公开构造，经 getInstance 获取单例
    }

    // ---------- ITrackingInitializer 实例方法转发到 Static ----------

    @Override
    public void init(Context context, ChannelConfig... configs) {
        // Instance and static calls share the same registry and gates.
        initStatic(context, configs);
    }

    @Override
    public void preInit(Context context, ChannelConfig... configs) {
        preInitStatic(context, configs);
    }

}
