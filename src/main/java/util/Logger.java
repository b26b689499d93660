package util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.lang.ref.WeakReference;

/** Logging facade of the cloud game; each line it writes is also kept in {@link MemoryLog}. */
public class Logger extends logging.Logger {

    private static volatile boolean debug;

    private static WeakReference<Activity> attached;

    public static void log(Object... parts) {
        MemoryLog.add(print(Log.INFO, parts));
    }

    public static void info(Object... parts) {
        MemoryLog.add(print(Log.INFO, parts));
    }

    public static void warn(Object... parts) {
        MemoryLog.add(print(Log.WARN, parts));
    }

    public static void error(Object... parts) {
        MemoryLog.add(print(Log.ERROR, parts));
    }

    public static void exception(Object... parts) {
        MemoryLog.add(print(Log.ERROR, parts));
    }

    /**
     * Debug messages are written only while debug is on (off until a caller turns it on).
     */
    public static void debug(Object... parts) {
        if (debug) {
            MemoryLog.add(print(Log.DEBUG, parts));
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
        MemoryLog.add(print(Log.DEBUG, new Object[]{"attached to " + activity.getLocalClassName()}));
    }

    public static void detach() {
        Activity activity = attached != null ? attached.get() : null;
        attached = null;
        if (activity != null) {
            MemoryLog.add(print(Log.DEBUG, new Object[]{"detached from " + activity.getLocalClassName()}));
        }
    }
}
