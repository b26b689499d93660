// Stand-in for the Phenix image library (com.taobao.phenix): debug log of the loader's steps, shown when FLog's
// minimum level lets debug messages through.
package com.taobao.phenix.common;

import android.util.Log;

import com.taobao.tcommon.log.FLog;

public class UnitedLog {
    public static void dp(String module, String url, String format, Object... args) {
        if (FLog.isLoggable(Log.DEBUG)) {
            Log.d("Phenix", module + " " + url + " " + String.format(format, args));
        }
    }
}
