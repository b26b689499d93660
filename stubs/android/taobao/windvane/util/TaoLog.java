/* Stand-in for the WindVane hybrid webview SDK: runs on the Android system WebView. */
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

/** WindVane's log: to the app's log when it set one, else to logcat; the switch turns debug output off. */
public final class TaoLog {

    private static volatile boolean enabled = true;
    private static volatile ILog impl;

    private TaoLog() {
    }

    public static void setLogSwitcher(boolean on) {
        enabled = on;
    }

    public static boolean getLogStatus() {
        return enabled;
    }

    public static void setImpl(ILog log) {
        impl = log;
    }

    public static void d(String tag, String msg) {
        if (!enabled) {
            return;
        }
        ILog log = impl;
        if (log != null) {
            log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILog log = impl;
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, msg + '\n' + Log.getStackTraceString(tr));
    }
}
