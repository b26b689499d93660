/*
 * Routes each static log call to a Logger cached per tag, creating a DefaultLogger the first time
 * a tag is seen and reusing it afterwards.
 */
package cn.gardero.im.common.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM SDK's log facade: IMLog.d(tag, message, args...) goes to the DefaultLogger of that tag.
 */
public final class IMLog {
    private static final Map<String, Logger> LOGGERS = new HashMap<>();

    private IMLog() {
    }

    /**
     * Synchronized because HashMap is not thread-safe; without it two threads could each create
     * and store a logger for the same tag.
     */
    private static synchronized Logger logger(String tag) {
        Logger logger = LOGGERS.get(tag);
        if (logger == null) {
            logger = new DefaultLogger(tag);
            LOGGERS.put(tag, logger);
        }
        return logger;
    }

    public static void d(String tag, String message, Object... args) {
        logger(tag).d(message, args);
    }

    public static void e(String tag, String message, Object... args) {
        logger(tag).e(message, args);
    }

    public static void i(String tag, String message, Object... args) {
        logger(tag).i(message, args);
    }

    public static void v(String tag, String message, Object... args) {
        logger(tag).v(message, args);
    }

    public static void w(String tag, String message, Object... args) {
        logger(tag).w(message, args);
    }

    /**
     * Turns the throwable into its stack trace text and passes it as the argument of a %s message,
     * so the trace is never used as the message pattern.
     */
    public static void e(String tag, Throwable t) {
        logger(tag).e("%s", Log.getStackTraceString(t));
    }

    public static void w(String tag, Throwable t) {
        logger(tag).w("%s", Log.getStackTraceString(t));
    }
}
