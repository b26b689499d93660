/*
 * Wraps android.util.Log so debug, info and error messages are written only when the framework
 * config enables debug. Each call reads GundamxFramework's config, so init must already have run.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.util.Log;

/**
 * log统一类，仅在debug配置下输出
 */
public class GundamxLogger {
    public static void debug(String tag, String content) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.d(tag, content);
        }
    }

    public static void info(String tag, String content) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.i(tag, content);
        }
    }

    public static void error(String tag, String content) {
        if (GundamxFramework.getInstance().getConfig().isDebugEnabled()) {
            Log.e(tag, content);
        }
    }
}
