package AppLog;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class Logger extends logging.Logger {

    public static void report(Object... parts) {
        print(Log.ERROR, parts);
    }
}
