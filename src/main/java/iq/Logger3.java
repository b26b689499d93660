package iq;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {

    private static volatile boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * True when the app that the context belongs to is a debuggable build.
     */
    public static boolean isDebuggable(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
