package logging;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class ErrorLogger extends Logger {

    public static void log(Object... parts) {
        print(Log.ERROR, parts);
    }
}
