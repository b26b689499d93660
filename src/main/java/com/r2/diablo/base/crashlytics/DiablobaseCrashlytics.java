/*
 * Crash-reporting facade that the app obtains from the DiablobaseApp component registry.
 * Initialization hands the app's options, with optional overrides from a settings object, to
 * InitMotuCrashDelegate. It reports how long initialization took to the performance monitor, and
 * reports any failure to the error monitor. Custom keys and the user id go to the same delegate,
 * while log messages and recorded throwables go to BizErrorStat.
 */
package com.r2.diablo.base.crashlytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.monitor.DiablobaseMonitor;

import java.util.Objects;

public class DiablobaseCrashlytics {
    @NonNull
    public static DiablobaseCrashlytics getInstance() {
        // Looks up the registered instance by class; if none is registered, requireNonNull throws
        // a NullPointerException carrying the message below.
        DiablobaseCrashlytics diablobaseCrashlytics = DiablobaseApp.getInstance().get(DiablobaseCrashlytics.class);
        Objects.requireNonNull(diablobaseCrashlytics, "DiablobaseCrashlytics component is not present.");
        return diablobaseCrashlytics;
    }

    public void initialize() {
        // Captured before the delegate call so the reported interval covers initialization whether
        // it succeeds or throws.
        long startTime = System.currentTimeMillis();
        try {
            // Every value except the two listener slots, which are passed as null, comes from the
            // app options; the version code is turned into a string first.
            InitMotuCrashDelegate.init(
                    DiablobaseApp.getInstance().getApplication(),
                    DiablobaseApp.getInstance().getOptions().getAppKey(),
                    DiablobaseApp.getInstance().getOptions().getAppVersion(),
                    String.valueOf(DiablobaseApp.getInstance().getOptions().getAppVersionCode()),
                    DiablobaseApp.getInstance().getOptions().getBuildId(),
                    DiablobaseApp.getInstance().getOptions().getChannelId(),
                    DiablobaseApp.getInstance().getOptions().getUuid(),
                    DiablobaseApp.getInstance().getOptions().getUtdid(),
                    null,
                    null,
                    DiablobaseApp.getInstance().getOptions().isDebug()
            );
            // Either monitor may be absent, so each report is guarded and skipped instead of
            // throwing a NullPointerException.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "CrashlyticsInit",
                        true,
                        startTime,
                        System.currentTimeMillis()
                );
            }
        } catch (Exception e) {
            // The exception is swallowed: the caller sees no error, and the only trace is a false
            // success flag here and code "-1" with the message in the error monitor.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "CrashlyticsInit",
                        false,
                        startTime,
                        System.currentTimeMillis()
                );
            }
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError(
                        "CrashlyticsInit",
                        "-1",
                        e.getLocalizedMessage()
                );
            }
        }
    }

    /**
     * Each overload converts its value with the wrapper's toString before passing it on, e.g. true
     * becomes "true" and 2.5f becomes "2.5", so the delegate only ever receives strings.
     */
    public void setCustomKey(@NonNull String key, boolean value) {
        InitMotuCrashDelegate.setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(@NonNull String key, double value) {
        InitMotuCrashDelegate.setCustomKey(key, Double.toString(value));
    }

    public void setCustomKey(@NonNull String key, float value) {
        InitMotuCrashDelegate.setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(@NonNull String key, int value) {
        InitMotuCrashDelegate.setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(@NonNull String key, long value) {
        InitMotuCrashDelegate.setCustomKey(key, Long.toString(value));
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        InitMotuCrashDelegate.setCustomKey(key, value);
    }

    /**
     * Same flow as initialize(), except that settings may override the app key and uuid and supply
     * the two listeners. A null settings object raises a NullPointerException inside the try, so
     * it is reported as a failed init.
     */
    public void initialize(DiablobaseCrashlyticsSettings settings) {
        long startTime = System.currentTimeMillis();
        try {
            String appkey;
            // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to
            // the options app key.
            if (!TextUtils.isEmpty(settings.getAppKey())) {
                appkey = settings.getAppKey();
            } else {
                appkey = DiablobaseApp.getInstance().getOptions().getAppKey();
            }
            InitMotuCrashDelegate.init(
                    DiablobaseApp.getInstance().getApplication(),
                    appkey,
                    DiablobaseApp.getInstance().getOptions().getAppVersion(),
                    String.valueOf(DiablobaseApp.getInstance().getOptions().getAppVersionCode()),
                    DiablobaseApp.getInstance().getOptions().getBuildId(),
                    DiablobaseApp.getInstance().getOptions().getChannelId(),
                    settings.getUuid() != null ? settings.getUuid() : DiablobaseApp.getInstance().getOptions().getUuid(),
                    DiablobaseApp.getInstance().getOptions().getUtdid(),
                    settings.getCrashCaughtListener(),
                    settings.getCrashReportSendListener(),
                    DiablobaseApp.getInstance().getOptions().isDebug()
            );
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "CrashlyticsInit",
                        true,
                        startTime,
                        System.currentTimeMillis()
                );
            }
        } catch (Exception e) {
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime(
                        "CrashlyticsInit",
                        false,
                        startTime,
                        System.currentTimeMillis()
                );
            }
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError(
                        "CrashlyticsInit",
                        "-1",
                        e.getLocalizedMessage()
                );
            }
        }
    }

    public void log(@NonNull String message) {
        // Messages go to BizErrorStat rather than to the crash delegate.
        BizErrorStat.statAndroidErrorLog(message);
    }

    public void recordException(@NonNull Throwable throwable) {
        BizErrorStat.statAndroidError(throwable);
    }

    public void setUserId(@NonNull String userId) {
        // The user id is passed to the delegate as the user nick.
        InitMotuCrashDelegate.updateUserNick(userId);
    }

}
