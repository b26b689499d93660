/*
 * Sends log calls to Android Logcat and prefixes each message with the calling thread's name.
 * Debug, info, verbose and warn output is dropped unless the logger was built with isDebug true,
 * while both error methods log regardless. Messages with arguments are formatted by a per-thread
 * StringFormatter held in a ThreadLocal, so no two threads share its buffer. Messages without
 * arguments only get the prefix.
 */
package cn.selberix.ieu.member.impl;

import android.util.Log;

import cn.selberix.ieu.member.base.export.dependencies.ILogger;

import java.util.Formatter;

public class LogcatLogger implements ILogger {
    private final boolean isDebug;

    public LogcatLogger(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Each thread lazily gets its own formatter, because StringBuilder and Formatter are not
     * thread-safe.
     */
    private static final ThreadLocal<StringFormatter> threadLocal = new ThreadLocal<StringFormatter>() {
        @Override
        protected StringFormatter initialValue() {
            return new StringFormatter();
        }
    };

    public static class StringFormatter {
        private final StringBuilder sb = new StringBuilder();
        private final Formatter formatter = new Formatter(sb);
        /**
         * Captured once when this thread's formatter is created, so it holds the thread name at
         * that thread's first log call; a later rename is not reflected.
         */
        private final String threadPrefix =
                "[" + Thread.currentThread().getName() + "] >> ";

        public String format(String content, Object... args) {
            try {
                // Formatter appends into sb, so the buffer is cleared first; without this each
                // message would also contain every earlier one.
                sb.setLength(0);
                return formatter.format(threadPrefix + content, args).toString();
            } catch (Throwable throwable) {
                return content + "[格式化失败]";
            }
        }
    }

    private String formatString(String content, Object[] args) {
        return threadLocal.get().format(content, args);
    }

    public void d(String tag, String msg, Object... args) {
        if (!isDebug) {
            return;
        }

        if (args != null && args.length != 0) {
            Log.d(tag, formatString(msg, args));
        } else {
            Log.d(tag, threadLocal.get().threadPrefix + msg);
        }
    }

    public void e(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            Log.e(tag, formatString(msg, args));
        } else {
            Log.e(tag, threadLocal.get().threadPrefix + msg);
        }
    }

    public void i(String tag, String msg, Object... args) {
        if (!isDebug) {
            return;
        }

        if (args != null && args.length != 0) {
            Log.i(tag, formatString(msg, args));
        } else {
            Log.i(tag, threadLocal.get().threadPrefix + msg);
        }
    }

    public void v(String tag, String msg, Object... args) {
        if (!isDebug) {
            return;
        }

        if (args != null && args.length != 0) {
            Log.v(tag, formatString(msg, args));
        } else {
            Log.v(tag, threadLocal.get().threadPrefix + msg);
        }
    }

    public void w(String tag, String msg, Object... args) {
        if (!isDebug) {
            return;
        }

        if (args != null && args.length != 0) {
            Log.w(tag, formatString(msg, args));
        } else {
            Log.w(tag, threadLocal.get().threadPrefix + msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        // Logs even when isDebug is false and hands the throwable to Logcat; msg is not treated as
        // a format pattern here.
        Log.e(tag, threadLocal.get().threadPrefix + msg, throwable);
    }
}
