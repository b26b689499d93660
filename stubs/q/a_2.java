// Stand-in for ANet's log (obfuscated q.a_2, ALog): d/e error, k warn, f info, each with a tag, a
// message, the request or session sequence id and key-value pairs; i switches printing on and off,
// j the hand-off to TLog, which this stand-in does not have.
package q;

import android.util.Log;

public class a_2 {

    private static volatile boolean print = true;

    public static void i(boolean enable) {
        print = enable;
    }

    public static void j(boolean useTlog) {
    }

    private static String format(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(i == 0 ? " " : ", ").append(kv[i]).append('=').append(kv[i + 1]);
        }
        return sb.toString();
    }

    public static void f(String tag, String msg, String seq, Object... kv) {
        if (print) {
            Log.i(tag, format(msg, seq, kv));
        }
    }

    public static void k(String tag, String msg, String seq, Object... kv) {
        if (print) {
            Log.w(tag, format(msg, seq, kv));
        }
    }

    public static void e(String tag, String msg, String seq, Object... kv) {
        if (print) {
            Log.e(tag, format(msg, seq, kv));
        }
    }

    public static void d(String tag, String msg, String seq, Throwable t, Object... kv) {
        if (print) {
            Log.e(tag, format(msg, seq, kv), t);
        }
    }
}
