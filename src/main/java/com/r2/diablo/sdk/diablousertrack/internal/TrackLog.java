/*
 * Thin static wrapper that passes each tag and message straight to the matching android.util.Log
 * level.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.util.Log;

/**
 * DUT 内部日志 facade，直接转发到 {@link Log}。
 */
public class TrackLog {

    public static int verbose(String tag, String msg) {
        // Returns the value that android.util.Log returns for the call.
        return Log.v(tag, msg);
    }

    public static int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
