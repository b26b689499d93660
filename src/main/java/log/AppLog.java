/*
 * Adds two helpers to logging.AppLog that pass their parts to print at error or info level.
 */
package log;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class AppLog extends logging.AppLog {

    public static void printException(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void metaLog(Object... parts) {
        print(Log.INFO, parts);
    }
}
