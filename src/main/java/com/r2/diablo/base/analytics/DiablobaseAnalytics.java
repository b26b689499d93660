/*
 * Sets up app analytics through one lazily created instance, bound to the DiablobaseApp
 * application context, that initialises DiabloLog and the UserTrack initializer once. Both preInit
 * and initialize pass UserTrack a single UT channel config built from DiablobaseOptions. The
 * instance methods hand register, lookup and release calls to DiabloLog's static registry, keyed
 * by bizName. Throwables from preInit and initialize are logged and swallowed, not rethrown.
 */
package com.r2.diablo.base.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.diablousertrack.ChannelConfig;

import logging.Logger3;

import com.r2.diablo.arch.component.diablolog.DiabloLog;
import com.r2.diablo.arch.component.diablolog.IDiabloLogReport;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.base.annotations.KeepForSdk;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.UtUploadChannelMode;

/**
 * 埋点：统一接入 UT 等渠道
 *
 */
public class DiablobaseAnalytics {

    /**
     * Volatile so that threads which skip the lock in getInstance see the object only after
     * initialize has run on it.
     */
    private volatile static DiablobaseAnalytics instance;
    private Context context;
    /**
     * Set only after both DiabloLog.init and the UserTrack init return without throwing. A failed
     * attempt leaves it false, so a later initialize() call tries again.
     */
    private boolean isInited = false;

    private DiablobaseAnalytics() {}

    private DiablobaseAnalytics(Context context){
        this.context = context;
    }

    /**
     * 获取埋点单例，首次创建时执行 initialize
     */
    @Keep
    @NonNull
    private static DiablobaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null){
            synchronized (DiablobaseAnalytics.class){
                if (instance == null) {
                    // initialize runs on a local before assignment, so instance is published only
                    // after setup.
                    DiablobaseAnalytics created = new DiablobaseAnalytics(context);
                    created.initialize();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * 使用 {@link DiablobaseApp} 的 Application context 获取埋点单例（见 {@link #getInstance(Context)}）。
     */
    @KeepForSdk
    public static DiablobaseAnalytics getInstance() {
        // The context matters only on first creation. Later calls return the existing instance.
        return getInstance(DiablobaseApp.getInstance().getApplicationContext());
    }

    /**
     * Builds exactly one UT config. The option getters are passed as method references, not as
     * values read here.
     */
    private static ChannelConfig[] buildTrackingConfigs() {
        DiablobaseOptions options = DiablobaseApp.getInstance().getOptions();
        ChannelConfig config = new ChannelConfig(TrackingChannel.UT)
                .appBuild(options::getAppBuild)
                .channelId(options::getChannelId)
                .appKey(options::getAppKey)
                .debug(options::isDebug)
                .collectDomain(options::getUtCollectDomain)
                .collectAppSecret(options::getUtCollectAppSecret);
        UtUploadChannelMode utMode = parseUploadChannelMode(options.getUtUploadChannelMode());
        // When the mode is missing or unrecognised, uploadChannelMode is not set at all.
        if (utMode != null) {
            config.uploadChannelMode(() -> utMode);
        }
        return new ChannelConfig[]{config};
    }

    @Nullable
    private static UtUploadChannelMode parseUploadChannelMode(@Nullable String raw) {
        // isEmpty catches null and "". A whitespace-only value passes, trims to "", matches no
        // constant and reaches the warning.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        String s = raw.trim();
        // Matching is case-insensitive after trimming, so " Outer_Only " would match a constant
        // named OUTER_ONLY.
        for (UtUploadChannelMode m : UtUploadChannelMode.values()) {
            if (m.name().equalsIgnoreCase(s)) {
                return m;
            }
        }
        Logger3.warn("DiablobaseAnalytics utUploadChannelMode 非法，已按未声明处理：期望 INNER_ONLY/INNER_AND_OUTER/OUTER_ONLY，实际=" + raw);
        return null;
    }

    /**
     * 预初始化 UserTrack，传入渠道配置。
     */
    @KeepForSdk
    public static void preInit(@NonNull Context context) {
        // Catches Throwable, so a pre-init failure never reaches the caller.
        try {
            DiabloUserTrack.getInitializer().preInit(context, buildTrackingConfigs());
        } catch (Throwable e) {
            Logger3.error(e);
            e.printStackTrace();
        }
    }

    /**
     * 初始化 DiabloLog 与由 {@link DiablobaseOptions} 驱动的 UserTrack，仅执行一次。
     */
    public void initialize() {
        if (isInited) {
            return;
        }
        try {
            DiabloLog.init();
            // The config is rebuilt here, so it uses the options as they are at init time.
            DiabloUserTrack.getInitializer().init(context, buildTrackingConfigs());
            isInited = true;
        } catch (Throwable e) {
            Logger3.error(e);
            e.printStackTrace();
        }
    }

    /**
     * 注册一个日志实例（bizName + stat/report），与 getLogInstance、release 配合使用。
     *
     * @param context  上下文，内部使用其 ApplicationContext
     * @param bizName  业务标识，后续 getLogInstance(bizName) 可取到该实例
     * @param stat     埋点回调
     * @param report   日志上报回调
     * @return 已注册的 DiabloLog 实例
     */
    public DiabloLog register(@NonNull Context context, @NonNull String bizName, IDiabloLogStat stat, IDiabloLogReport report) {
        // Always passes the application context, never the given context itself.
        return DiabloLog.register(context.getApplicationContext(), bizName, stat, report);
    }

    /**
     * 注册一个日志实例（仅 bizName + report），等价于 register(context, bizName, null, report)。
     *
     * @param context 上下文，内部使用其 ApplicationContext
     * @param bizName 业务标识
     * @param report  日志上报回调
     */
    public DiabloLog register(@NonNull Context context, @NonNull String bizName, IDiabloLogReport report) {
        return DiabloLog.register(context.getApplicationContext(), bizName, null, report);
    }

    /**
     * 注册一个已构造好的日志实例。
     *
     * @param context  上下文，内部使用其 ApplicationContext
     * @param diabloLog 已构造的 DiabloLog 实例
     */
    public DiabloLog register(@NonNull Context context, @NonNull DiabloLog diabloLog) {
        return DiabloLog.register(context.getApplicationContext(), diabloLog);
    }

    /**
     * 根据业务标识获取已注册的日志实例。
     *
     * @param bizName register 时使用的业务标识
     * @return 对应 DiabloLog
     */
    public DiabloLog getLogInstance(@NonNull String bizName) {
        // Lookup uses the same bizName string that was given to register.
        return DiabloLog.getLogInstance(bizName);
    }

    /**
     * 释放所有通过 register 注册的日志实例。
     */
    public void release() {
        // Delegates to DiabloLog.releaseAll; this class does not track its own registrations.
        DiabloLog.releaseAll();
    }

}
