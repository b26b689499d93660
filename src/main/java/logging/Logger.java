package logging;

import android.util.Log;

import com.r2.diablo.arch.library.base.log.ILog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's static logging facade; the other facades (AppLog, Logger2, Logger3 ... in their
 * packages) extend it and add only their own names. Output goes to android.util.Log.
 * <p>
 * Callers pass the parts of one message in any of the shapes the code uses: a message;
 * a format and its arguments ("a=%s", a); a tag, a message and its arguments (TAG, "a=%s", a);
 * a Throwable alone or anywhere among the parts. A Throwable's stack trace is appended.
 */
public class Logger {

    protected static final String TAG = "AppLog";

    private static volatile ILog delegate;

    protected Logger() {
    }

    /**
     * Hands every later line to the given logger (LogBootstrap installs the TLog one); until then,
     * lines go to android.util.Log.
     */
    public static void setLogger(ILog log) {
        delegate = log;
    }

    public static void d(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        print(Log.DEBUG, parts);
    }

    public static void i(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void info(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void log(Object... parts) {
        print(Log.INFO, parts);
    }

    public static void w(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void warn(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void warnException(Object... parts) {
        print(Log.WARN, parts);
    }

    public static void e(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void error(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void logError(Object... parts) {
        print(Log.ERROR, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        if (parts.length == 0 || (parts.length == 1 && parts[0] != null && !(parts[0] instanceof CharSequence))) {
            print(Log.INFO, tag, parts);
            return;
        }
        Object[] all = new Object[parts.length + 1];
        all[0] = tag;
        System.arraycopy(parts, 0, all, 1, parts.length);
        print(Log.INFO, all);
    }

    /**
     * Whether info messages reach the log, as the platform's log settings for the tag say.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    protected static String print(int priority, Object[] parts) {
        return print(priority, TAG, parts);
    }

    /**
     * Splits the parts into tag, message and Throwable (see the class comment), writes one line and
     * returns its text.
     */
    protected static String print(int priority, String tag, Object[] parts) {
        if (parts == null) {
            parts = new Object[]{null};
        }
        Throwable tr = null;
        List<Object> rest = new ArrayList<>(parts.length);
        for (Object part : parts) {
            if (tr == null && part instanceof Throwable) {
                tr = (Throwable) part;
            } else {
                rest.add(part);
            }
        }
        // (tag, message, ...): a first part with no format pattern that is followed by a text
        if (rest.size() >= 2 && rest.get(0) instanceof String
                && (rest.get(1) instanceof CharSequence || rest.get(1) == null)
                && ((String) rest.get(0)).indexOf('%') < 0) {
            String first = (String) rest.remove(0);
            if (!first.isEmpty()) {
                tag = first;
            }
        }
        String msg = message(rest);
        if (tr != null) {
            msg = msg.isEmpty() ? Log.getStackTraceString(tr) : msg + '\n' + Log.getStackTraceString(tr);
        }
        ILog log = delegate;
        if (log == null) {
            Log.println(priority, tag, msg);
        } else {
            String line = tag + ": " + msg;
            switch (priority) {
                case Log.VERBOSE: log.v(line); break;
                case Log.DEBUG: log.d(line); break;
                case Log.INFO: log.i(line); break;
                case Log.WARN: log.w(line); break;
                default: log.e(line); break;
            }
        }
        return msg;
    }

    private static String message(List<Object> rest) {
        if (rest.isEmpty()) {
            return "";
        }
        String first = String.valueOf(rest.get(0));
        if (rest.size() == 1) {
            return first;
        }
        if (first.indexOf('%') >= 0) {
            try {
                return String.format(first, rest.subList(1, rest.size()).toArray());
            } catch (RuntimeException badPattern) {
                // falls through: the parts are joined as they are
            }
        }
        StringBuilder sb = new StringBuilder(first);
        for (int k = 1; k < rest.size(); k++) {
            sb.append(' ').append(rest.get(k));
        }
        return sb.toString();
    }
}
