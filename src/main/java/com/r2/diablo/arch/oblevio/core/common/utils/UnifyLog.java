package com.r2.diablo.arch.oblevio.core.common.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page engine's log: each call is written to logcat and handed to the callback registered
 * under its first argument (the module or biz name), which the debug panel of a ViewEngine reads.
 */
public class UnifyLog {

    public enum EventType { NET, NET_RESPONSE, ERROR }

    public interface LogCallback {
        void onLog(String level, String tag, String msg);
    }

    private static final String TAG = "UnifyLog";
    private static final Map<String, LogCallback> callbacks = new ConcurrentHashMap<>();
    private static volatile boolean verbose = false;

    public static void registerLogCallback(String moduleName, LogCallback callback) {
        if (moduleName != null && callback != null) {
            callbacks.put(moduleName, callback);
        }
    }

    public static void unregisterLogCallback(String moduleName) {
        if (moduleName != null) {
            callbacks.remove(moduleName);
        }
    }

    public static void log(String module, Object... parts) {
        write("D", module, parts);
    }

    public static void f(String module, Object... parts) {
        write("I", module, parts);
    }

    public static void e(String module, Object... parts) {
        write("E", module, parts);
    }

    public static void error(String module, Object... parts) {
        write("E", module, parts);
    }

    public static void logError(String module, Object... parts) {
        write("E", module, parts);
    }

    public static void record(String module, Object... parts) {
        write("I", module, parts);
    }

    /** A traced event; an EventType among the parts gives the level (ERROR is an error). */
    public static void trace(String module, Object... parts) {
        String level = "I";
        for (Object part : parts) {
            if (part == EventType.ERROR) {
                level = "E";
            }
        }
        write(level, module, parts);
    }

    /** "unifyLog=true|false" turns the logcat copy of debug lines on or off. */
    public static String handleSwitchUri(Context context, Uri uri) {
        String value = uri == null ? null : uri.getQueryParameter("unifyLog");
        if (value == null) {
            return "";
        }
        verbose = Boolean.parseBoolean(value);
        return "unifyLog " + (verbose ? "on" : "off");
    }

    private static void write(String level, String module, Object[] parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            if (msg.length() > 0) {
                msg.append(" | ");
            }
            msg.append(part);
        }
        String text = msg.toString();
        if (verbose || !"D".equals(level)) {
            if ("E".equals(level)) {
                Log.e(TAG, module + ": " + text);
            } else {
                Log.i(TAG, module + ": " + text);
            }
        }
        LogCallback callback = module == null ? null : callbacks.get(module);
        if (callback != null) {
            callback.onLog(level, module, text);
        }
    }
}
