/*
 * Two warning-level calls over the inherited logger; both pass their parts unchanged to the
 * inherited print at Log.WARN.
 */
package AppLog;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends logging.Logger3 {

    public static void warnWithCause(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void warnThrowable(Object... parts) {
        print(Log.WARN, parts);
    }
}
