// Stand-in for Slide's log helper (com.taobao.slide): module-tagged debug, info and error lines, written to logcat.
package om;

import android.util.Log;

public final class InstallHelper {
    private static final String TAG = "Slide";

    private InstallHelper() {
    }

    public static void debug(String module, String event, Object... args) {
        Log.d(TAG, line(module, event, args));
    }

    public static void info(String module, String event, Object... args) {
        Log.i(TAG, line(module, event, args));
    }

    public static void error(String module, String event, Throwable t) {
        Log.e(TAG, "[" + module + "] " + event, t);
    }

    private static String line(String module, String event, Object... args) {
        StringBuilder out = new StringBuilder("[").append(module).append("] ").append(event);
        for (Object arg : args) {
            out.append(' ').append(arg);
        }
        return out.toString();
    }
}
