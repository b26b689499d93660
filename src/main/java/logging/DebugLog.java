package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class DebugLog extends Logger {

    public static void log(Object... parts) {
        print(Log.DEBUG, parts);
    }
}
