/*
 * Implements the logger's five levels by formatting the message with its arguments and writing it
 * to Android's Log under the inherited tag; once enableLocalLogcat has run, each message is also
 * queued in a LocalLogger for file output. Formatting goes through one java.util.Formatter bound
 * to a reused StringBuilder and guarded by FORMAT_LOCK, with simpleFormat as the fallback when the
 * pattern and arguments don't fit. Each method first offers the call to the $surgeonFlag hook.
 */
package cn.gardero.im.common.log;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Formatter;
import java.util.Locale;

public class DefaultLogger extends Logger {
    private static transient ISurgeon $surgeonFlag;
    /**
     * 一般日志全长度
     */
    public static final int COMMON_TOTAL_LENGTH = 250;
    /**
     * Null until enableLocalLogcat runs; each level method checks it, so file logging stays off by
     * default.
     */
    private LocalLogger mLocalLogger;
    /**
     * Created lazily on the first format call and reused after that; the Formatter writes into
     * mSB, so both must be touched only under FORMAT_LOCK.
     */
    private StringBuilder mSB;
    private Formatter mFormatter;
    private final Object FORMAT_LOCK = new Object();

    public DefaultLogger(String _tag) {
        super(_tag);
    }

    /**
     * Fallback that leaves the pattern untouched and appends each argument after a ';', so "id=%d"
     * with args 5 and "x" becomes "id=%d;5;x"; with no arguments it returns the pattern itself.
     */
    private String simpleFormat(String format, Object[] args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "587787458")) {
            return (String) surgeon.surgeon$dispatch("587787458", new Object[]{this, format, args});
        }
        StringBuilder builder = new StringBuilder(format);
        for (Object arg : args) {
            builder.append(';').append(arg);
        }
        return builder.toString();
    }

    @Override
    public void d(String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1684506221")) {
            surgeon.surgeon$dispatch("-1684506221", new Object[]{this, message, args});
        } else {
            // The level number passed to format is 2 here; v, i, w and e pass 1, 4, 8 and 16.
            message = format(2, message, args);
            Log.d(tag, message);
            if (mLocalLogger != null) {
                mLocalLogger.log(message);
            }
        }
    }

    @Override
    public void e(String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "674800788")) {
            surgeon.surgeon$dispatch("674800788", new Object[]{this, message, args});
        } else {
            message = format(16, message, args);
            Log.e(tag, message);
            if (mLocalLogger != null) {
                mLocalLogger.log(message);
            }
        }
    }

    @Override
    public void enableLocalLogcat() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1009233186")) {
            surgeon.surgeon$dispatch("-1009233186", new Object[]{this});
            return;
        }
        super.enableLocalLogcat();
        // Each call replaces the previous LocalLogger with a new one, whose constructor schedules
        // its own flush task.
        mLocalLogger = new LocalLogger();
    }

    protected String format(int level, String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1434073153")) {
            return (String) surgeon.surgeon$dispatch("1434073153", new Object[]{this, level, message, args});
        }
        synchronized (FORMAT_LOCK) {
            if (mSB == null) {
                mSB = new StringBuilder(COMMON_TOTAL_LENGTH);
            } else {
                // Clearing is required because the cached Formatter appends to this builder;
                // without it, each result would contain every earlier message.
                mSB.setLength(0);
            }
            if (mFormatter == null) {
                mFormatter = new Formatter(mSB, Locale.getDefault());
            }
            try {
                mFormatter.format(message, args);
                // substring copies the text out while the lock is still held, since the next call
                // clears the builder.
                return mSB.substring(0);
            } catch (Throwable t) {
                return simpleFormat(message, args);
            }
        }
    }

    @Override
    public void i(String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1522094232")) {
            surgeon.surgeon$dispatch("1522094232", new Object[]{this, message, args});
        } else {
            message = format(4, message, args);
            Log.i(tag, message);
            if (mLocalLogger != null) {
                mLocalLogger.log(message);
            }
        }
    }

    @Override
    public void v(String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2128314277")) {
            surgeon.surgeon$dispatch("2128314277", new Object[]{this, message, args});
        } else {
            message = format(1, message, args);
            Log.v(tag, message);
            if (mLocalLogger != null) {
                mLocalLogger.log(message);
            }
        }
    }

    @Override
    public void w(String message, Object... args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "192653990")) {
            surgeon.surgeon$dispatch("192653990", new Object[]{this, message, args});
        } else {
            message = format(8, message, args);
            Log.w(tag, message);
            if (mLocalLogger != null) {
                mLocalLogger.log(message);
            }
        }
    }
}
