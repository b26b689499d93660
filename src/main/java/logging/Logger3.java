/*
 * Extra names over Logger.print, each under the default tag: I, a, logInfo and logFormat write at
 * info, b and logWarn at warn, logException and logThrowable at error.
 */
package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {

    public static void I(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void a(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void b(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void logInfo(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void logFormat(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void logWarn(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void logException(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void logThrowable(Object... parts) {
        print(Log.ERROR, parts);
    }

    /**
     * The only entry at verbose priority; with a delegate installed it reaches the delegate's v
     * method.
     */
    public static void verbose(Object... parts) {
        print(Log.VERBOSE, parts);
    }
}
