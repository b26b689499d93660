// Stand-in for the APM page terminator (com.taobao.monitor.terminator): its log, to logcat.
package com.taobao.monitor.terminator.logger;

import android.util.Log;

public class Logger {
    public static void e(String tag, Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part).append(' ');
        }
        Log.e(tag, text.toString().trim());
    }

    public static void printThrowable(Throwable throwable) {
        Log.e("Terminator", "error", throwable);
    }
}
