package hf;

import android.util.Log;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class DebugLog extends Logger {

    public static void a(Object... parts) {
        print(Log.DEBUG, parts);
    }
}
