package com.r2.diablo.arch.library.base.util;

import android.util.Log;

/**
 * Text of an exception for logs and stats.
 */
public class ExceptionUtils {
    /** The message, or the class name when the exception has none; "" for null. */
    public static String getMessage(Throwable t) {
        if (t == null) {
            return "";
        }
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
