/*
 * Formats printf-style log messages and writes them to Android's Log under the tag given to the
 * constructor, with one method per level. Each level method calls format, which renders through
 * one reused Formatter and StringBuilder held under FORMAT_LOCK, and falls back to a
 * semicolon-joined form if rendering throws. Once enableLocalLogcat has run, each formatted line
 * is also passed to a LocalLogger. Each method except the constructor first asks InstrumentAPI
 * whether $surgeonFlag takes the call; if it does, the arguments go to surgeon$dispatch and the
 * method's own body is skipped.
 */
package cn.selberix.ieu.member.base.tools.log;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Formatter;
import java.util.Locale;

/**
 * 统一日志输出格式和内容
 *
 */
public class DefaultLogger extends Logger {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starting capacity in characters of the shared builder. Longer messages make it grow, and
     * setLength(0) keeps the grown capacity for later calls.
     */
    public static final int COMMON_TOTAL_LENGTH = 250;

    /**
     * Guards mStringBuilder and mFormatter, which every call on this instance shares, so two
     * threads cannot write into or clear the same buffer at once.
     */
    private final Object FORMAT_LOCK = new Object();

    private StringBuilder mStringBuilder;
    /**
     * Created once and bound to mStringBuilder, so everything it formats lands in that builder.
     */
    private Formatter mFormatter;

    /**
     * Null until enableLocalLogcat runs; each level method checks it for null before passing it a
     * line.
     */
    private LocalLogger mLocalLogger;

    public DefaultLogger(String tag) {
        super(tag);
    }

    /**
     * Fallback for messages Formatter rejects: it appends ';' and the string form of each argument
     * to the raw pattern. For example, pattern "uid=%d" with args {"abc"} gives "uid=%d;abc".
     */
    private String simpleFormat(String format, Object[] objects) {
        if (InstrumentAPI.support($surgeonFlag, "-2078340538")) {
            return (String) $surgeonFlag.surgeon$dispatch("-2078340538", new Object[]{this, format, objects});
        }
        StringBuilder buffer = new StringBuilder(format);
        for (Object object : objects) {
            buffer.append(';');
            buffer.append(object);
        }

        return buffer.toString();
    }

    @Override
    public void d(String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1951089943")) {
            $surgeonFlag.surgeon$dispatch("1951089943", new Object[]{this, fmtMsg, args});
            return;
        }
        String format = format(2, fmtMsg, args);
        Log.d(tag, format);
        // The same formatted text goes to logcat and, when enabled, to the local logger.
        if(mLocalLogger != null) {
            mLocalLogger.log(format);
        }
    }

    @Override
    public void e(String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "15429656")) {
            $surgeonFlag.surgeon$dispatch("15429656", new Object[]{this, fmtMsg, args});
            return;
        }
        String format = format(16, fmtMsg, args);
        Log.e(tag, format);
        if(mLocalLogger != null) {
            mLocalLogger.log(format);
        }
    }

    @Override
    public void enableLocalLogcat() {
        if (InstrumentAPI.support($surgeonFlag, "-1448551206")) {
            $surgeonFlag.surgeon$dispatch("-1448551206", new Object[]{this});
            return;
        }
        super.enableLocalLogcat();
        // Each call creates a new LocalLogger, replacing any earlier one.
        mLocalLogger = new LocalLogger();
    }

    protected String format(int priority, String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "27310141")) {
            return (String) $surgeonFlag.surgeon$dispatch("27310141", new Object[]{this, priority, fmtMsg, args});
        }
        synchronized (FORMAT_LOCK) {
            String logContent;
            if(mStringBuilder == null) {
                mStringBuilder = new StringBuilder(COMMON_TOTAL_LENGTH);
            } else {
                // Clearing the length, instead of making a new builder, keeps the Formatter valid,
                // because it writes into this very object.
                mStringBuilder.setLength(0);
            }

            if (mFormatter == null) {
                mFormatter = new Formatter(mStringBuilder, Locale.getDefault());
            }

            try {
                mFormatter.format(fmtMsg, args);
                // Copies the text out while the lock is still held, because the next call clears
                // the builder.
                logContent = mStringBuilder.substring(0);
            } catch (Throwable e) {
                // A bad pattern or mismatched arguments throw here. The builder may then hold
                // partial output, but it is not returned and is cleared on the next call.
                logContent = simpleFormat(fmtMsg, args);
            }

            return logContent;
        }
    }

    @Override
    public void i(String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "862723100")) {
            $surgeonFlag.surgeon$dispatch("862723100", new Object[]{this, fmtMsg, args});
            return;
        }
        String format = format(4, fmtMsg, args);
        Log.i(tag, format);
        if(mLocalLogger != null) {
            mLocalLogger.log(format);
        }
    }

    @Override
    public void v(String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "1468943145")) {
            $surgeonFlag.surgeon$dispatch("1468943145", new Object[]{this, fmtMsg, args});
            return;
        }
        String format = format(1, fmtMsg, args);
        Log.v(tag, format);
        if(mLocalLogger != null) {
            mLocalLogger.log(format);
        }
    }

    @Override
    public void w(String fmtMsg, Object... args) {
        if (InstrumentAPI.support($surgeonFlag, "-466717142")) {
            $surgeonFlag.surgeon$dispatch("-466717142", new Object[]{this, fmtMsg, args});
            return;
        }
        String format = format(8, fmtMsg, args);
        Log.w(tag, format);
        if(mLocalLogger != null) {
            mLocalLogger.log(format);
        }
    }

}
