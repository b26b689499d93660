package util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.lang.ref.WeakReference;

/** Logging facade; see {@link logging.Logger}. */
public class Logger extends logging.Logger {

    public static void exception(Object... parts) {
        print(Log.ERROR, parts);
    }

    private static volatile boolean debug;

    private static WeakReference<Activity> attached;

    /**
     * Debug messages are written only while debug is on (off until a caller turns it on).
     */
    public static void debug(Object... parts) {
        if (debug) {
            print(Log.DEBUG, parts);
        }
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setDebug(Context context, boolean on) {
        debug = on;
    }

    public static void enableDebug(Context context, boolean on) {
        debug = on;
    }

    public static void setEnabled(boolean on) {
        debug = on;
    }

    /**
     * An activity is attached to the log only while debug is on.
     */
    public static boolean isAttachEnabled() {
        return debug;
    }

    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
        print(Log.DEBUG, new Object[]{"attached to " + activity.getLocalClassName()});
    }

    public static void detach() {
        Activity activity = attached != null ? attached.get() : null;
        attached = null;
        if (activity != null) {
            print(Log.DEBUG, new Object[]{"detached from " + activity.getLocalClassName()});
        }
    }
}
