package garsalin.log;

import android.util.Log;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class ErrorLog extends Logger {

    public static void log(Object... parts) {
        print(Log.ERROR, parts);
    }
}
