/*
 * Starts the Motu crash reporter and keeps the key/value map that the default crash listener
 * returns. init configures and enables the reporter, installs either the caller's listeners or
 * built-in defaults, fills the shared customKey map with version and id entries, and then
 * registers lifecycle callbacks. setCustomKey adds entries later by swapping in a new map, and
 * updateUserNick forwards a nickname to the reporter.
 */
package com.r2.diablo.base.crashlytics;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.CrashReport;
import com.alibaba.motu.crashreporter.ICrashReportSendListener;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.r2.diablo.base.DiablobaseApp;

import java.util.HashMap;
import java.util.Map;

public class InitMotuCrashDelegate {
    /**
     * Shared map. init() clears and refills it, setCustomKey replaces it with a copy holding
     * the new entry, and UTCrashCaughtListner hands it over on every crash.
     */
    public static volatile Map<String, Object> customKey = new HashMap<>();

    public static void init(Application application, String appKey,
                            String versionName, String versionCode, String buildId,
                            String channelId, String uuid, String utdid,
                            IUTCrashCaughtListener crashCaughtListener,
                            ICrashReportSendListener crashReportSendListener,
                            boolean enableDebug
    ) {
        // System, radio and event log dumps, main-thread-only ANR capture and all-thread dumps are
        // always on; only debug output depends on the caller.
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDebug(enableDebug); //这个控制的自己的一些debug输出
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(true);
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);
        config.enableDeduplication = false;
        config.isCloseMainLooperSampling = true;
        // Build number and baseline version come from DiablobaseApp options, not from the
        // arguments; buildNum goes to enable, while the buildId argument only becomes a map entry.
        String buildNum = DiablobaseApp.getInstance().getOptions().getAppBuild();
        String baselineVersion = DiablobaseApp.getInstance().getOptions().getBaselineVersion();
        // The first argument is the app key with a suffix: for appKey "12345" it is
        // "12345@android".
        MotuCrashReporter.getInstance()
                .enable(application, appKey + "@android", appKey, buildNum, channelId, uuid, config);

        // A caller-supplied listener replaces the default one, so customKey is then returned on
        // crashes only if that listener does so itself.
        if (crashCaughtListener != null) {
            MotuCrashReporter.getInstance().setCrashCaughtListener(crashCaughtListener);
        } else {
            UTCrashCaughtListner crashCaughtListner = new UTCrashCaughtListner();
            MotuCrashReporter.getInstance().setCrashCaughtListener(crashCaughtListner);
        }

        // Clears the current map in place rather than swapping it, then refills it; every key ends
        // with a colon, for example "UUID:".
        customKey.clear();

        customKey.put("VERSION_NAME:", versionName);
        customKey.put("VERSION_CODE:", versionCode);
        customKey.put("BUILD_ID:", buildId);
        customKey.put("UUID:", uuid);
        customKey.put("UTDID:", utdid);
        // TextUtils.isEmpty is true for both null and "", so the baseline entry is added only when
        // a non-empty version is configured.
        if (!TextUtils.isEmpty(baselineVersion)) {
            customKey.put("AFUBASELINE:", baselineVersion);
        }

        if (crashReportSendListener != null) {
            MotuCrashReporter.getInstance().addCrashReportSendListener(crashReportSendListener);
        } else {
            // Default send listener, registered under the name crash_report when the caller gives
            // none.
            ICrashReportSendListener crashReportSendListener1 = new ICrashReportSendListener() {
                @Override
                public String getName() {
                    return "crash_report";
                }

                @Override
                public void beforeSend(CrashReport crashReport) {

                }

                @Override
                public void afterSend(boolean sendResult, CrashReport crashReport) {
                    if (sendResult) {
                        String type = crashReport.getProperty("REPORT_TYPE");
                        String createTs = crashReport.getProperty("REPORT_CREATE_TIMESTAMP");
                        if ("java".equals(type)) {
                        } else if ("native".equals(type)) {
                        } else if ("anr".equals(type)) {
                        }
                    }
                }
            };
            MotuCrashReporter.getInstance().addCrashReportSendListener(crashReportSendListener1);
        }
        MotuCrashReporter.getInstance().registerLifeCallbacks(application);
    }


    public static void setCustomKey(String key, String val) {
        synchronized (InitMotuCrashDelegate.class) {
            // Copy-on-write under the class lock: the new map is published through the volatile
            // field, so a map already handed out is not changed; an existing key is overwritten.
            Map<String, Object> copy = new HashMap<>(customKey);
            copy.put(key, val);
            customKey = copy;
        }
    }


    public static void updateUserNick(String userNickName) {
        MotuCrashReporter.getInstance().setUserNick(userNickName);
    }
}
