/*
 * Routes log calls to the Logger in DownloaderConfig or, when none is set, to android.util.Log,
 * under tags made of "DLoader." plus the caller's prefix. debug and info are dropped unless
 * debugLogEnabled is true; warn and error always emit. Message text comes from formatMessage,
 * which reads the varargs as key:value pairs after the message.
 */
package downloader;

import android.util.Log;

import com.taobao.downloader.adpater.Logger;

import config.DownloaderConfig;

public class DownloaderLog {

    private static String TAG_PREFIX = "DLoader.";

    /**
     * Returns "" only when both are null; otherwise each part gets a leading space, e.g. ("start",
     * "id", 7, "x") gives " start id:7 x": the loop pairs params 0 and 1, then i ends at 3, so
     * params[2] is appended alone.
     */
    private static String formatMessage(String msg, Object... params) {
        if (msg == null && params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            sb.append(" ").append(msg);
        }
        if (params != null) {
            // params are appended as key:value pairs; an odd trailing one is appended alone
            int i = 0;
            while (++i < params.length) {
                sb.append(" ").append(formatPair(params[i - 1], params[i]));
                ++i;
            }
            // True only for an odd number of params (lengths 1, 3, 5…), when index i-1 holds the
            // unpaired last element; for even lengths, including 0, the check fails and nothing
            // more is added.
            if ((i - 1) == (params.length - 1)) {
                sb.append(" ").append(params[i - 1]);
            }
        }
        return sb.toString();
    }

    public static void debug(String prefix, String msg, Object... params) {
        if (!DownloaderConfig.debugLogEnabled) return;
        Logger logger = DownloaderConfig.logger;
        if (logger != null) {
            logger.debug(tagFor(prefix), formatMessage(msg, params));
        } else {
            Log.d(tagFor(prefix), formatMessage(msg, params));
        }

    }

    /**
     * 记录异常信息
     */
    public static void errorWithThrowable(String prefix, String msg, Throwable throwable, Object... params) {
        Logger logger = DownloaderConfig.logger;
        if (logger != null) {
            logger.error(tagFor(prefix), formatMessage(msg, params), throwable);
        } else {
            // The Log.e fallback receives msg as given, so params are not appended on this path.
            Log.e(tagFor(prefix), msg, throwable);
        }

    }

    /**
     * 记录异常信息
     */
    public static void error(String prefix, String msg, Object... params) {
        Logger logger = DownloaderConfig.logger;
        if (logger != null) {
            logger.error(tagFor(prefix), formatMessage(msg, params));
        } else {
            Log.e(tagFor(prefix), formatMessage(msg, params));
        }
    }

    public static void info(String prefix, String msg, Object... params) {
        if (!DownloaderConfig.debugLogEnabled) return;
        //noinspection ConstantConditions
        Logger logger = DownloaderConfig.logger;
        if (logger != null) {
            logger.info(tagFor(prefix), formatMessage(msg, params));
        } else {
            Log.i(tagFor(prefix), formatMessage(msg, params));
        }
    }

    public static void warn(String prefix, String msg, Object... params) {
        Logger logger = DownloaderConfig.logger;
        //noinspection ConstantConditions
        if (logger != null) {
            logger.warn(tagFor(prefix), formatMessage(msg, params));
        } else {
            Log.w(tagFor(prefix), formatMessage(msg, params));
        }
    }

    private static String tagFor(String localValue) {
        return TAG_PREFIX + localValue;
    }


    private static String formatPair(Object o, Object o2) {
        // A null key or value prints as empty, so (null, 5) becomes ":5".
        return (o == null ? "" : o) + ":" + (o2 == null ? "" : o2);
    }
}
