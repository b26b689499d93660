/*
 * Routes error messages to Android's log at error level.
 */
package com.r2.diablo.sdk.diablousertrack;

import android.util.Log;

public class LogHelper {
    public static int logError(String tag, String msg) {
        return Log.e(tag, msg);
    }

}
