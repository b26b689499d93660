/*
 * Forwards warnings and debug messages to Logger with the "__AgooLog" tag prefixed; throwables are
 * passed on without the tag.
 */
package com.r2.diablo.base.cloudmessage;

import AppLog.Logger;

public class AgooLog {

    public static final String TAG = "__AgooLog";

    public static void w(String message) {
        Logger.warn(TAG + " " + message);
    }

    public static void w(Throwable t) {
        Logger.warn(t);
    }

    public static void d(String message) {
        Logger.debug(TAG + " " + message);
    }

}
