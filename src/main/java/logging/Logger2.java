/*
 * Two more entry names over Logger.print: logD writes at debug priority, logException at error.
 */
package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class Logger2 extends Logger {

    public static void logD(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void logException(Object... parts) {
        print(Log.ERROR, parts);
    }
}
