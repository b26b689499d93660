package util;

import android.content.Context;
import logging.Logger;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends Logger {

    /**
     * True when the app that the context belongs to is a debuggable build.
     */
    public static boolean isLogEnabled(Context context) {
        return iq.Logger3.isDebuggable(context);
    }
}
