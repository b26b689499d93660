/*
 * Short-named logging calls over logging.Logger: r passes its parts to the inherited print at WARN
 * level, and l at INFO.
 */
package LogHub;

import android.util.Log;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {

    public static void r(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void l(Object... parts) {
        print(Log.INFO, parts);
    }
}
