/*
 * Static wrappers that pass a tag and message to Android's Log at error, debug, info or warn
 * level. The Throwable overloads log only the throwable's toString() text, so no stack trace is
 * written.
 */
package com.dingtalk.mobile.common.transport.utils;

import android.util.Log;

public class LogCatUtil {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, tr.toString());
    }

    public static void warn(String tag, Throwable tr) {
        Log.w(tag, tr.toString());
    }

    /**
     * tr must not be null, since its toString() is called. The output puts the throwable's text in
     * parentheses after the message, for example "send failed(java.io.IOException: reset)".
     */
    public static void error(String tag, String errorMsg, Throwable tr) {
        Log.e(tag, errorMsg + "(" + tr.toString() + ")");
    }
}
