// Stand-in for the Taobao common log (com.taobao.tcommon.log) that Phenix logs through: messages below the
// minimum level are dropped.
package com.taobao.tcommon.log;

import android.util.Log;

public class FLog {
    private static volatile int minLevel = Log.WARN;

    public static void setMinLevel(int level) {
        minLevel = level;
    }

    public static boolean isLoggable(int level) {
        return level >= minLevel;
    }
}
