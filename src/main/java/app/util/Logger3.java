package app.util;

import android.util.Log;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {

    public static void a(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void b(Object... parts) {
        print(Log.WARN, parts);
    }

    /**
     * Whether debug messages reach the log, as the platform's log settings for the tag say.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
