/*
 * Routes tagged log lines either to the TLog adapter or, when that adapter cannot be reached or
 * logging through it is switched off, to android.util.Log. Every public method builds the same
 * "ARanger."-prefixed tag and flattens its varargs into one message, then picks the sink on each
 * call.
 */
package app.log;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 *
 * 日志系统
 *
 */

public final class ARangerLog {

    /**
     * volatile so a change made by setTlogEnabled on one thread is seen by loggers on others. It
     * only has an effect while tlogAvailable is true.
     */
    private static volatile boolean tlogEnabled = true;

    private static boolean tlogAvailable = false;

    static {
        // 访问 TLog 适配器以判断其是否可用
        try {
            int add = AdapterForTLog.a;
            // Any Throwable from touching the adapter, such as its class being absent at run time,
            // leaves tlogAvailable false, and every call then uses android.util.Log.
            tlogAvailable = true;
        } catch (Throwable e) {
            tlogAvailable = false;
        }
    }

    /**
     * Appends the vararg items as " key:value" pairs after the message, and a lone last item by
     * itself; for example "m" with {"a", 1, "b"} gives "m a:1 b". Null keys or values inside a
     * pair print as empty text, while a null lone item prints as "null". Only passing null for
     * both arguments yields "".
     */
    private static String formatMessage(String message, Object... objects) {
        if (message == null && objects == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(64);
        if (message != null) {
            builder.append(message);
        }
        if (objects != null) {
            int i = 0;
            while (i + 1 < objects.length) {
                builder.append(" ");
                builder.append(objects[i] != null ? objects[i] : "");
                builder.append(":");
                builder.append(objects[i + 1] != null ? objects[i + 1] : "");
                i += 2;
            }
            if (i < objects.length) {
                builder.append(" ");
                builder.append(objects[i]);
            }
        }
        return builder.toString();
    }

    public static void logErrorWithThrowable(String tag, String message,
                                             Throwable throwable, Object... objects) {
        if (tlogAvailable && tlogEnabled) {
            AdapterForTLog.loge(buildTag(tag), formatMessage(message, objects), throwable);
        } else {
            Log.e(buildTag(tag), formatMessage(message, objects), throwable);
        }
    }

    public static void logError(String tag, String message, Object... objects) {
        if (tlogAvailable && tlogEnabled) {
            AdapterForTLog.loge(buildTag(tag), formatMessage(message, objects));
        } else {
            Log.e(buildTag(tag), formatMessage(message, objects));
        }
    }

    public static void logInfo(String tag, String message, Object... objects) {
        if (tlogAvailable && tlogEnabled) {
            AdapterForTLog.logi(buildTag(tag), formatMessage(message, objects));
        } else {
            Log.i(buildTag(tag), formatMessage(message, objects));
        }
    }

    /**
     * For example "Net" becomes "ARanger.Net", and a null tag gives "ARanger.null".
     */
    private static String buildTag(String oldTag) {
        return "ARanger." + oldTag;
    }

    public static void setTlogEnabled(boolean enabled) {
        tlogEnabled = enabled;
    }
}
