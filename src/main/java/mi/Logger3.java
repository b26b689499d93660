package mi;

import android.util.Log;

/** Logging facade; see {@link logging.Logger}. */
public class Logger3 extends logging.Logger3 {

    public static void exception(Object... parts) {
        print(Log.ERROR, parts);
    }
}
