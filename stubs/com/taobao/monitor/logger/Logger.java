// Stand-in for the APM monitor (com.taobao.monitor.logger): the monitor logs to logcat only in debug.
package com.taobao.monitor.logger;

public class Logger {
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            android.util.Log.i(tag, msg);
        }
    }
}
