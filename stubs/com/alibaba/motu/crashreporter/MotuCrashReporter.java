// Stand-in for the Motu crash reporter (com.alibaba.motu.crashreporter): catches uncaught Java exceptions, writes a report to
// <files>/motu/crash_<time>.txt (app, stack, the crash listener's values, the user nick, other threads' stacks
// when asked, the last resumed activity) and tells the send listeners; there is no report server, so a report
// counts as sent once it is stored. The previous handler then runs.
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private final List<ICrashReportSendListener> sendListeners = new CopyOnWriteArrayList<>();
    private volatile IUTCrashCaughtListener crashCaughtListener;
    private volatile String userNick;
    private volatile String lastActivity;
    private Application application;
    private ReporterConfigure configure;
    private String appId;
    private String appVersion;
    private String channel;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean enable(Application application, String appId, String appKey, String appVersion,
                                       String channel, String userNick, ReporterConfigure configure) {
        if (this.application != null) {
            return false;
        }
        this.application = application;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure == null ? new ReporterConfigure() : configure;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                report(thread, throwable);
            } catch (Throwable ignored) {
                // The crash itself must still reach the previous handler.
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.crashCaughtListener = listener;
    }

    public void addCrashReportSendListener(ICrashReportSendListener listener) {
        if (listener != null) {
            sendListeners.add(listener);
        }
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void registerLifeCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { lastActivity = a.getClass().getName(); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    private void report(Thread thread, Throwable throwable) {
        CrashReport report = new CrashReport();
        long now = System.currentTimeMillis();
        report.properties.put("REPORT_TYPE", "java");
        report.properties.put("REPORT_CREATE_TIMESTAMP", String.valueOf(now));
        report.properties.put("APP_ID", appId);
        report.properties.put("APP_VERSION", appVersion);
        report.properties.put("CHANNEL", channel);
        report.properties.put("USER_NICK", userNick);
        report.properties.put("THREAD", thread.getName());
        report.properties.put("LAST_ACTIVITY", lastActivity);
        report.properties.put("STACK", Log.getStackTraceString(throwable));
        IUTCrashCaughtListener listener = crashCaughtListener;
        Map<String, Object> extra = listener == null ? null : listener.onCrashCaught(thread, throwable);
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                report.properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (configure.enableDumpAllThread) {
            StringBuilder threads = new StringBuilder();
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                threads.append(entry.getKey().getName()).append('\n');
                for (StackTraceElement element : entry.getValue()) {
                    threads.append("  at ").append(element).append('\n');
                }
            }
            report.properties.put("ALL_THREADS", threads.toString());
        }
        for (ICrashReportSendListener sendListener : sendListeners) {
            sendListener.beforeSend(report);
        }
        boolean stored = store(report, now);
        for (ICrashReportSendListener sendListener : sendListeners) {
            sendListener.afterSend(stored, report);
        }
    }

    private boolean store(CrashReport report, long now) {
        File dir = new File(application.getFilesDir(), "motu");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileWriter out = new FileWriter(new File(dir, "crash_" + now + ".txt"))) {
            for (Map.Entry<String, String> entry : report.properties.entrySet()) {
                out.write(entry.getKey() + ": " + entry.getValue() + "\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
