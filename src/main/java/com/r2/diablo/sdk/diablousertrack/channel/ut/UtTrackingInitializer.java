/*
 * Sets up the UT analytics channel once per process. init first applies compliance switches, the
 * outer-leg endpoint and signing, and the official-leg transport, then registers an IUTApplication
 * callback with UTAnalytics, turns off automatic page tracking, sets the initialized flag and
 * registers a backfill plugin. A Throwable anywhere before the flag is set is logged and leaves
 * the flag false, so a later init call tries again. The UT-specific calls in the helpers sit in
 * their own try blocks, so a UT build lacking one feature loses only that feature.
 */
package com.r2.diablo.sdk.diablousertrack.channel.ut;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.sdk.diablousertrack.ChannelConfig;
import com.r2.diablo.sdk.diablousertrack.channel.ut.PrimaryKeyBackfillPlugin;
import com.r2.diablo.sdk.diablousertrack.channel.ut.TnetProbe;
import com.r2.diablo.sdk.diablousertrack.channel.ut.UtChannelModeDefaults;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.sync.UploadChannelMode;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.UtUploadChannelMode;
import com.r2.diablo.sdk.diablousertrack.internal.ChannelChecks;
import com.r2.diablo.sdk.diablousertrack.internal.ChannelSupport;
import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackInitializer;
import com.r2.diablo.sdk.diablousertrack.internal.IChannelInitializer;
import com.r2.diablo.sdk.diablousertrack.internal.TrackLog;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;

public class UtTrackingInitializer implements IChannelInitializer {

    private static final String TAG = "UtTrackingInitializer";

    private static final String TNET_PROBE_CLASS = "org.android.spdy.SpdyAgent";

    /**
     * Static, so any instance of this class skips repeated setup once the flag is set; it is set
     * only after setAppApplicationInstance and turnOffAutoPageTrack both return.
     */
    private static volatile boolean sInitialized = false;

    @Override
    public void init(final Context context, final ChannelConfig config) {
        if (sInitialized) {
            return;
        }
        try {
            final Application appContext;
            // Any non-Application context is reduced to its application context and cast; a failed
            // cast is caught below and logged like any other init failure.
            if (context instanceof Application) {
                appContext = (Application) context;
            } else {
                appContext = (Application) context.getApplicationContext();
            }
            // These must run before setAppApplicationInstance so UT already has the switches,
            // channel mode, host and transport flag when it is handed the application.
            applyUtComplianceSwitches(config);
            applyUtCollectEndpoint(appContext, config);
            applyOfficialLegTransport(config);
            TrackLog.info(TAG, "UT init begin (collector construction: setAppApplicationInstance) preInitialized="
                    + DiabloUserTrackInitializer.isPreInitialized()
                    + " thread=" + Thread.currentThread().getName());
            // UT reads app key, request signing, log flag, channel and version from the config
            // through this callback.
            UTAnalytics.getInstance().setAppApplicationInstance(appContext, new IUTApplication() {
                @Override
                public IUTRequestAuthentication getUTRequestAuthInstance() {
                    String appKey = config.getAppKey();
                    String stdSecret = config.getAuthSecret();
                    // With a secret, base authentication is used; the three-argument form with
                    // true is chosen unless isSignEnabled is explicitly FALSE, so a null sign flag
                    // counts as enabled.
                    if (!TextUtils.isEmpty(stdSecret)) {
                        return Boolean.FALSE.equals(config.isSignEnabled())
                                ? new UTBaseRequestAuthentication(appKey, stdSecret)
                                : new UTBaseRequestAuthentication(appKey, stdSecret, true);
                    }
                    // No secret configured: signing is delegated to the security SDK
                    return new UTSecuritySDKRequestAuthentication(appKey);
                }

                @Override
                public boolean isUTLogEnable() { return config.isLogEnabled(); }

                @Override
                public boolean isAliyunOsSystem() { return false; }

                // UT's own crash handler is always disabled, and no crash listener is supplied
                // either.
                @Override
                public boolean isUTCrashHandlerDisable() {
                    return true;
                }

                @Override
                public String getUTChannel() {
                    return config.getChannelId();
                }

                @Override
                public String getUTAppVersion() {
                    return config.getAppVersion();
                }

                @Override
                public IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }
            });

            UTAnalytics.getInstance().turnOffAutoPageTrack();
            sInitialized = true;
            TrackLog.info(TAG, "UT init success (collector constructed, autoPageTrack off) preInitialized="
                    + DiabloUserTrackInitializer.isPreInitialized()
                    + " thread=" + Thread.currentThread().getName());
            // Runs after the flag is set and catches its own failures, so a plugin error neither
            // undoes init nor causes it to repeat.
            registerPrimaryKeyBackfillPlugin();
        } catch (Throwable t) {
            // On failure sInitialized stays false and isInitialized keeps reporting false.
            TrackLog.error(TAG, "UT channel init failed: " + t);
        }
    }

    @Override
    public boolean isSupport() {
        return ChannelSupport.isSupported(channel());
    }

    @Override
    public TrackingChannel channel() {
        return TrackingChannel.UT;
    }

    @Override
    public boolean supportsPreInit() {
        return false;
    }

    /**
     * Pre-init is not supported, so this does nothing.
     */
    @Override
    public void preInit(final Context appContext, final ChannelConfig config) {
    }

    @Override
    public boolean isPreInitDone() {
        // Because preInit does nothing, pre-init readiness is reported from whether this channel
        // is enabled.
        return ChannelChecks.isChannelEnabled(this);
    }

    @Override
    public boolean isInitialized() {
        return sInitialized;
    }

    private void registerPrimaryKeyBackfillPlugin() {
        try {
            UTAnalytics.getInstance().registerPlugin(new PrimaryKeyBackfillPlugin());
            TrackLog.info(TAG, "主键兜底盖印插件已注册（仅补缺主键事件，不覆盖已有值）");
        } catch (Throwable t) {
            TrackLog.warn(TAG, "主键兜底盖印插件注册失败（降级：缺主键事件族仍无主键）: " + t);
        }
    }

    // An explicit host declaration wins; otherwise HTTPS is forced only when tnet is absent.
    private static void applyOfficialLegTransport(ChannelConfig config) {
        // The Boolean has three states; for example, null with no tnet detected falls through to
        // the last branch and forces HTTPS.
        final Boolean no = config.isHttpServiceDeclared();
        if (Boolean.TRUE.equals(no)) {
            setOfficialLegHttps("宿主声明置真（不探测 tnet）");
        } else if (Boolean.FALSE.equals(no)) {
            TrackLog.warn(TAG,
                    "官方腿传输形态：宿主显式声明不置位，保厂商默认选路；tnet 缺席时官方腿发不出去是宿主自己的选择"
                            + "（org.android.spdy.SpdyAgent 在位判定被跳过）");
        } else if (tnetPresent()) {
            TrackLog.info(TAG,
                    "官方腿传输形态：未声明＋tnet 在场（org.android.spdy.SpdyAgent），保持 UT 默认选路，不置 isHttpService");
        } else {
            setOfficialLegHttps("未声明：宿主未集成 tnet（org.android.spdy.SpdyAgent 缺席）");
        }
    }

    /**
     * The flag is only ever set true here; nothing in this class sets it back to false within the
     * process.
     */
    private static void setOfficialLegHttps(final String reason) {
        try {
            Variables.getInstance().setHttpService(true);
            TrackLog.warn(TAG, "官方腿传输形态：" + reason
                    + "，置 isHttpService=true 让弹内腿走 HTTPS 出口（单向位，本进程内不回退）");
        } catch (Throwable t) {
            TrackLog.warn(TAG, "置官方腿 HTTPS 形态失败（宿主未换 ut-analytics diablo 件？），"
                    + "官方腿保持默认: " + t);
        }
    }

    /**
     * A null setting becomes false, so each switch is off unless the host explicitly sets it; for
     * example, detectIpv6=null and getSimOperator=TRUE pass (false, true, false).
     */
    private void applyUtComplianceSwitches(final ChannelConfig config) {
        final Boolean detectIpv6 = config.isDetectIpv6();
        final Boolean getSimOperator = config.isGetSimOperator();
        final Boolean getPhoneType = config.isGetPhoneType();
        try {
            UtExtendSwitches.setComplianceSwitches(
                    detectIpv6 != null && detectIpv6,
                    getSimOperator != null && getSimOperator,
                    getPhoneType != null && getPhoneType
            );
        } catch (Throwable t) {
            TrackLog.warn(TAG, "UTExtendSwitch compliance switches unavailable on this UT version"
                    + " (degraded, kept UT default): " + t);
        }
    }

    private void applyUtCollectEndpoint(final Context appContext, final ChannelConfig config) {
        final UtUploadChannelMode mode = config.getUploadChannelMode();
        String outerHost = config.getCollectHost();
        try {
            final UTTeamWork team = UTTeamWork.getInstance();
            UtUploadChannelMode effective = mode;
            // With no declared mode, the line default is seeded only when
            // UtChannelModeDefaults.isApplicable allows it; otherwise the mode UT already stored
            // is kept.
            if (effective == null && UtChannelModeDefaults.isApplicable(appContext)) {
                effective = UtChannelModeDefaults.DEFAULT_MODE;
                TrackLog.info(TAG, "UT 上报通道模式位未声明，播种本线默认档 " + effective
                        + "（UT 侧该位此前为空；宿主声明与运维/下发已落档位优先，配 INNER_ONLY 即撤回弹外）");
            }
            // Here neither the host nor the default supplied a mode, so no mode is written, but a
            // declared host is still applied below.
            if (effective == null) {
                TrackLog.info(TAG, "UT 上报通道模式位未声明，且 UT 侧已有落盘档位，不覆盖（发哪条腿由该已落档决定）"
                        + (TextUtils.isEmpty(outerHost) ? "" : "；弹外腿域 " + outerHost + " 已写入"));
            } else {
                final UploadChannelMode utMode = toUploadChannelMode(effective);
                // Only modes that send on the outer leg get the built-in host; for example,
                // OUTER_ONLY with an empty collectHost uses it, while INNER_ONLY with an empty
                // host writes no host.
                final boolean outerLeg = effective == UtUploadChannelMode.INNER_AND_OUTER
                        || effective == UtUploadChannelMode.OUTER_ONLY;
                if (outerLeg && TextUtils.isEmpty(outerHost)) {
                    outerHost = "log-tracking.example";
                    TrackLog.info(TAG, "弹外腿域宿主未声明，取本线内置端点 " + outerHost
                            + "（模式位 " + effective + " 照常写入；宿主显式配域或改 INNER_ONLY 即撤回）");
                }
                team.setUploadChannelMode(appContext, utMode);
                TrackLog.info(TAG, "UT 上报通道模式位=" + effective + " → " + utMode);
            }
            // Runs whether or not a mode was written, so a declared host is set even when the mode
            // is left to UT.
            if (!TextUtils.isEmpty(outerHost)) {
                team.setHost4DiabloHttps(appContext, outerHost);
                TrackLog.info(TAG, "UT 弹外腿收数域=" + outerHost + "（官方腿不切域，仍走 UT 默认 adashx）");
            }
            // Outer-leg signing uses the same app key with its own secret and is skipped when that
            // secret is empty; the official-leg authentication above is unaffected.
            final String outerSecret = config.getDiabloAuthSecret();
            if (!TextUtils.isEmpty(outerSecret)) {
                team.setDiabloRequestAuthentication(new UTBaseRequestAuthentication(
                        config.getAppKey(),
                        outerSecret,
                        true));
                TrackLog.info(TAG, "UT 弹外腿独立加签已装配（BASE 三参 → 报文 x-t=2；官方腿与 appKey 均不变）");
            }
        } catch (Throwable t) {
            TrackLog.warn(TAG, "宿主未换用 ut-analytics diablo 件或件版本过低，弹外腿不生效，官方腿不受影响: " + t);
        }
    }

    private static boolean tnetPresent() {
        try {
            // Any probe error counts as tnet absent, which makes applyOfficialLegTransport force
            // HTTPS when nothing was declared.
            return TnetProbe.isPresent();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The outer leg corresponds to UT's DIABLO side and the inner leg to ADASHX; unlisted
     * constants map to null. mode must be non-null, because switching on null throws
     * NullPointerException; the only caller passes a non-null value.
     */
    private static UploadChannelMode toUploadChannelMode(final UtUploadChannelMode mode) {
        switch (mode) {
            case OUTER_ONLY:
                return UploadChannelMode.DIABLO_ONLY;
            case INNER_AND_OUTER:
                return UploadChannelMode.BOTH;
            case INNER_ONLY:
                return UploadChannelMode.ADASHX_ONLY;
            default:
                return null;
        }
    }
}
