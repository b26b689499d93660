package com.r2.diablo.arch.componnent.gundamx.core;

import android.util.Log;

/**
 * All levels, error included, print only when debugEnabled is set; GundamxFramework.init must have run
 * first.
 */
public class Logger2 {

    public static void debug(String tag, String msg) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.e(tag, msg);
        }
    }
}
