package app.ucc.support;

import android.util.Log;

import cn.selberix.ucc.core.export.dependencies.ILogger;

import java.util.Formatter;

public class LogPrinter implements ILogger {

    private static final ThreadLocal<FormatHolder> formatters = new ThreadLocal<FormatHolder>() {
        @Override
        protected FormatHolder initialValue() {
            return new FormatHolder();
        }
    };
    private final boolean debug;

    public LogPrinter(boolean debug) {
        this.debug = debug;
    }

    // 线程安全
    private String format(String pattern, Object[] args) {
        return formatters.get().format(pattern, args);
    }


    @Override
    public void d(String tag, String msg, Object... args) {
        if (!debug) {
            return;
        }

        if (args == null || args.length == 0) {
            Log.d(tag, formatters.get().prefix + msg);
        } else {
            Log.d(tag, format(msg, args));
        }
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (args == null || args.length == 0) {
            Log.e(tag, formatters.get().prefix + msg);
        } else {
            Log.e(tag, format(msg, args));
        }
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if (!debug) {
            return;
        }

        if (args == null || args.length == 0) {
            Log.i(tag, formatters.get().prefix + msg);
        } else {
            Log.i(tag, format(msg, args));
        }
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if (!debug) {
            return;
        }

        if (args == null || args.length == 0) {
            Log.w(tag, formatters.get().prefix + msg);
        } else {
            Log.w(tag, format(msg, args));
        }
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, formatters.get().prefix + msg, throwable);
    }

    private static class FormatHolder {
        private final StringBuilder buffer;
        private final String prefix;
        private final Formatter formatter;

        public FormatHolder() {
            this.buffer = new StringBuilder();
            this.formatter = new Formatter(buffer);
            this.prefix = "[" + Thread.currentThread().getName() + "] >> ";
        }

        public String format(String pattern, Object[] args) {
            try {
                buffer.setLength(0);
                return formatter.format(prefix + pattern, args).toString();
            } catch (Throwable ignore) {
                return pattern + "[格式化失败]";
            }
        }
    }
}
