package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class AppLogger extends Logger {

    public static void logException(Object... parts) {
        print(Log.ERROR, parts);
    }
}
