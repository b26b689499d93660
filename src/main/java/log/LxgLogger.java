package log;

import android.util.Log;

/**
 * Logs of the LXG gateway: a tag, an event, the request's sequence number (may be null) and
 * key/value pairs, written as one line such as "routing request seq=12 gatewayId=g1".
 */
public class LxgLogger {

    protected LxgLogger() {
    }

    public static void debug(String tag, String msg, Object seq, Object... keyValues) {
        Log.d(tag, line(msg, seq, keyValues));
    }

    public static void info(String tag, String msg, Object seq, Object... keyValues) {
        Log.i(tag, line(msg, seq, keyValues));
    }

    public static void warn(String tag, String msg, Object seq, Object... keyValues) {
        Log.w(tag, line(msg, seq, keyValues));
    }

    public static void error(String tag, String msg, Object seq, Object... keyValues) {
        Log.e(tag, line(msg, seq, keyValues));
    }

    public static void error(String tag, String msg, Object seq, Throwable tr, Object... keyValues) {
        Log.e(tag, line(msg, seq, keyValues), tr);
    }

    /** Short names that the gateway's fetchers use: f info, k warn, e error. */
    public static void f(String tag, String msg, Object seq, Object... keyValues) {
        info(tag, msg, seq, keyValues);
    }

    public static void k(String tag, String msg, Object seq, Object... keyValues) {
        warn(tag, msg, seq, keyValues);
    }

    public static void e(String tag, String msg, Object seq, Object... keyValues) {
        error(tag, msg, seq, keyValues);
    }

    /** A failure that the caller survives: logged as a warning with its throwable. */
    public static void d(String tag, String msg, Object seq, Throwable tr, Object... keyValues) {
        warnWithThrowable(tag, msg, seq, tr, keyValues);
    }

    public static void warnWithThrowable(String tag, String msg, Object seq, Throwable tr, Object... keyValues) {
        Log.w(tag, line(msg, seq, keyValues), tr);
    }

    private static String line(String msg, Object seq, Object[] keyValues) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (seq != null) {
            sb.append(" seq=").append(seq);
        }
        if (keyValues != null) {
            for (int k = 0; k + 1 < keyValues.length; k += 2) {
                sb.append(' ').append(keyValues[k]).append('=').append(keyValues[k + 1]);
            }
            if (keyValues.length % 2 == 1) {
                sb.append(' ').append(keyValues[keyValues.length - 1]);
            }
        }
        return sb.toString();
    }
}
