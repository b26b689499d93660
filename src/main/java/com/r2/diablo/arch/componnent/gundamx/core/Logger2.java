package com.r2.diablo.arch.componnent.gundamx.core;

import android.util.Log;

/**
 * All levels, error included, print only when debugEnabled is set; GundamxFramework.init must have run
 * first.
 */
public class Logger2 {

    public static void debug(String str, String str2) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.d(str, str2);
        }
    }

    public static void info(String str, String str2) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.i(str, str2);
        }
    }

    public static void error(String str, String str2) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.e(str, str2);
        }
    }
}
