package log;

import android.util.Log;
import logging.AppLog;

/** Logging facade; see {@link logging.Logger}. */
public class Logger extends AppLog {

    public static void errorDetail(Object... parts) {
        print(Log.ERROR, parts);
    }
}
