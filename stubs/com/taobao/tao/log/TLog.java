// Stand-in for TLog (com.taobao.tao.log): writes each line at or above the configured level to logcat
// and, once TLogInitializer.init has run, appends it to the log file that the initializer opened.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static void write(LogLevel level, String module, String tag, String msg, Throwable tr) {
        TLogInitializer initializer = TLogInitializer.getInstance();
        if (level.ordinal() < initializer.getLogLevel().ordinal()) {
            return;
        }
        String fullTag = module == null ? tag : module + "." + tag;
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(Log.VERBOSE + level.ordinal(), fullTag, text);
        initializer.append(level, fullTag, text);
    }

    public static void logv(String module, String tag, String msg) {
        write(LogLevel.V, module, tag, msg, null);
    }

    public static void logd(String module, String tag, String msg) {
        write(LogLevel.D, module, tag, msg, null);
    }

    public static void logi(String module, String tag, String msg) {
        write(LogLevel.I, module, tag, msg, null);
    }

    public static void logw(String module, String tag, String msg) {
        write(LogLevel.W, module, tag, msg, null);
    }

    public static void logw(String module, String tag, String msg, Throwable tr) {
        write(LogLevel.W, module, tag, msg, tr);
    }

    public static void loge(String module, String tag, String msg) {
        write(LogLevel.E, module, tag, msg, null);
    }

    public static void loge(String tag, String msg) {
        write(LogLevel.E, null, tag, msg, null);
    }

    public static void loge(String tag, String msg, Throwable tr) {
        write(LogLevel.E, null, tag, msg, tr);
    }

    public static void logi(String tag, String msg) {
        write(LogLevel.I, null, tag, msg, null);
    }
}
