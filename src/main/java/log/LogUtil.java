package log;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class LogUtil extends logging.LogUtil {

    public static void jpe(Object... parts) {
        print(Log.ERROR, parts);
    }
}
