package logging;

import android.util.Log;

/**
 * Logs a message or named parameters under the given tag, or the app's tag when it is null.
 */
public class ParamLogger {

    private ParamLogger() {
    }

    /**
     * keyValues are name/value pairs: ("activity", a) is written as "activity=a".
     */
    public static void logParams(String tag, Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k + 1 < keyValues.length; k += 2) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(keyValues[k]).append('=').append(keyValues[k + 1]);
        }
        Log.d(tag != null ? tag : Logger.TAG, sb.toString());
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag != null ? tag : Logger.TAG, String.valueOf(message));
    }
}
