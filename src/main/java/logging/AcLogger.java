package logging;

import android.util.Log;

/**
 * A named logger: each instance writes under its own tag (the name it was made with), with the
 * message shapes of {@link Logger}.
 */
public class AcLogger {

    private final String tag;

    protected AcLogger(String name) {
        // the simple name of a class name, e.g. "a.b.AcLog" gives "AcLog"
        tag = name == null ? Logger.TAG : name.substring(name.lastIndexOf('.') + 1);
    }

    public static AcLogger getLogger(String name) {
        return new AcLogger(name);
    }

    public static AcLogger create(String name) {
        return new AcLogger(name);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void d(Object... parts) {
        Logger.print(Log.DEBUG, tag, parts);
    }

    public void debug(Object... parts) {
        Logger.print(Log.DEBUG, tag, parts);
    }

    public void w(Object... parts) {
        Logger.print(Log.WARN, tag, parts);
    }

    public void warn(Object... parts) {
        Logger.print(Log.WARN, tag, parts);
    }

    public void e(Object... parts) {
        Logger.print(Log.ERROR, tag, parts);
    }

    public void error(Object... parts) {
        Logger.print(Log.ERROR, tag, parts);
    }
}
