package cn.selberix.ieu.rnrp.log;

import android.util.Log;

/**
 * The RNRP SDK's log. init sets the lowest level written: 1 writes everything (debug), a level above
 * Log.ERROR (e.g. 16) writes nothing.
 */
public final class MLog {
    private static volatile int sLevel = Log.DEBUG;

    private MLog() {
    }

    public static void init(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }
}
