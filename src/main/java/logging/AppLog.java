/*
 * Adds more entry names to the Logger facade; each passes its parts unchanged to Logger.print
 * under the default tag, differing only in priority: error, info or debug.
 */
package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class AppLog extends Logger {

    public static void h(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void exception(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void a(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void OuterTag(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void logException(Object... parts) {
        print(Log.ERROR, parts);
    }
}
