/*
 * Writes log lines to Android logcat and, when a delegate is set, to that delegate; nothing is
 * logged unless OnePrivacyManager reports debug mode. Each public method builds its message
 * through the shared format helper and tags it "oneprivacy(<suffix>)", where the suffix comes from
 * the current process name and is cached in a static field after the first lookup.
 */
package com.r2.diablo.oneprivacy.util;

import android.text.TextUtils;
import android.util.Log;

import com.r2.diablo.base.util.ProcessUtils;
import com.r2.diablo.oneprivacy.OnePrivacyManager;

import java.util.Arrays;

/**
 * 输出log信息
 */
public class L {
    /**
     * Remainder of the process name after the package part, e.g. ":push", or "main" for the main
     * process; empty means not yet computed.
     */
    private static String processSuffix;
    /**
     * Optional second sink that receives the same tag and message as logcat; null means logcat
     * only.
     */
    private static ILog logDelegate;

    public static void info(String format, Object... parameters) {
        if (OnePrivacyManager.get().isDebug()) {
            android.util.Log.i(getTag(), format(format, parameters));
            if (logDelegate != null) {
                logDelegate.i(getTag(), format(format, parameters));
            }
        }
    }

    public static void debug(String format, Object... parameters) {
        if (OnePrivacyManager.get().isDebug()) {
            android.util.Log.d(getTag(), format(format, parameters));
            if (logDelegate != null) {
                logDelegate.d(getTag(), format(format, parameters));
            }
        }
    }

    public static void error(String message, Throwable ex, Object... args) {
        if (OnePrivacyManager.get().isDebug()) {
            String msg;
            if (args != null && args.length > 0) {
                // append the stack trace as the last format argument
                Object[] allArgs = Arrays.copyOf(args, args.length + 1);
                allArgs[args.length] = android.util.Log.getStackTraceString(ex);
                // The trace fills the last %s, e.g. error("id=%d", ex, 5) logs "id=5 with
                // exception: <trace>".
                msg = format(message + " with exception: %s", allArgs);
                android.util.Log.e(getTag(), msg);
                if (logDelegate != null) {
                    logDelegate.e(getTag(), msg);
                }
            } else {
                // With no args the trace is the only format argument.
                msg = format(message + " with exception: %s", android.util.Log.getStackTraceString(ex));
                android.util.Log.e(getTag(), msg);
                if (logDelegate != null) {
                    logDelegate.e(getTag(), msg);
                }
            }
        }
    }

    public static void warn(String format, Object... parameters) {
        if (OnePrivacyManager.get().isDebug()) {
            android.util.Log.w(getTag(), format(format, parameters));
            if (logDelegate != null) {
                logDelegate.w(getTag(), format(format, parameters));
            }
        }
    }

    public static void logException(Throwable ex) {
        if (OnePrivacyManager.get().isDebug()) {
            android.util.Log.e(getTag(), "oneprivacy: exception:" + android.util.Log.getStackTraceString(ex));
            if (logDelegate != null) {
                logDelegate.e(getTag(), "oneprivacy: exception:" + android.util.Log.getStackTraceString(ex));
            }
        }
    }

    /**
     * Returns "" for a null format, the format unchanged when there are no args, and the
     * unformatted text if String.format throws, such as on a placeholder and argument mismatch.
     */
    private static String format(String format, Object... args) {
        String message = format;
        if (message == null) {
            return "";
        }

        if (args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (Exception ex) {
                android.util.Log.w(getTag(), ex);
                message = format;
            }
        }

        return message;
    }

    private static String getTag() {
        return String.format("oneprivacy(%s)", getProcessName());
    }

    public static String getProcessName() {
        if (TextUtils.isEmpty(processSuffix)) {
            // For process "com.app:push" the part before the first colon is "com.app", so removing
            // it leaves ":push"; a name with no colon leaves an empty string, which is then
            // replaced by "main".
            String packageName = ProcessUtils.getMyProcessName().split(":")[0];
            processSuffix = ProcessUtils.getMyProcessName().replace(packageName, "");
            if (TextUtils.isEmpty(processSuffix)) {
                processSuffix = "main";
            }
        }

        return processSuffix;
    }

    public interface ILog {
        void d(String tag, String message);
        void e(String tag, String message);
        void i(String tag, String message);
        void w(String tag, String message);
    }
}
