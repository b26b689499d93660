/*
 * Wraps an ILog so every log call can also reach an optional LCallback shared by the whole
 * process. Each level method first gives the ISurgeon dispatcher a chance to take the call.
 * Otherwise it formats the message for the callback, if one is set, and then passes the original
 * pattern and arguments, unformatted, to the wrapped logger. The callback is static, so all
 * LogProxy instances share the one set through setCallback. trace and isDebug never touch the
 * callback.
 */
package com.r2.diablo.arch.library.base.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class LogProxy implements ILog {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Level tags passed to the callback; t and f have no tag of their own and reuse V and E.
     */
    private static final String LEVEL_V = "V";
    private static final String LEVEL_D = "D";
    private static final String LEVEL_I = "I";
    private static final String LEVEL_W = "W";
    private static final String LEVEL_E = "E";
    private static LCallback sCallback;
    /**
     * The logger every call is finally delegated to; it always gets the raw pattern and arguments,
     * never the proxy's formatted text.
     */
    private final ILog mRealLog;

    public LogProxy(ILog realLog) {
        mRealLog = realLog;
    }

    /**
     * Replaces the callback for all LogProxy instances at once; passing null turns forwarding off.
     */
    public static void setCallback(LCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1859262408")) {
            surgeon.surgeon$dispatch("1859262408", new Object[]{callback});
            return;
        }
        sCallback = callback;
    }

    /**
     * Builds the text given to the callback. A null pattern gives an empty string, and with no
     * arguments the pattern is returned unchanged; otherwise String.format is applied. A format
     * failure yields an empty string instead of propagating, so a bad pattern never stops the
     * wrapped logger from being called. For example ("%d items", 3) gives "3 items", while ("%d
     * items", "x") gives "".
     */
    private String formatMessage(@Nullable String messagePattern, @Nullable Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1438394233")) {
            return (String) surgeon.surgeon$dispatch("1438394233", new Object[]{this, messagePattern, arguments});
        }
        if (messagePattern == null) {
            return "";
        }
        // A null or empty argument array skips formatting, so a literal '%' in a plain message
        // such as "100%" is kept as is.
        if (arguments != null && arguments.length > 0) {
            try {
                return String.format(messagePattern, arguments);
            } catch (Exception e) {
                return "";
            }
        }
        return messagePattern;
    }

    @Override
    public boolean isDebug() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-749954165")) {
            return (Boolean) surgeon.surgeon$dispatch("-749954165", new Object[]{this});
        }
        // Reports whatever the wrapped logger reports.
        return mRealLog.isDebug();
    }

    @Override
    public void w(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2091086610")) {
            surgeon.surgeon$dispatch("-2091086610", new Object[]{this, messagePattern, arguments});
            return;
        }
        // The callback runs before the wrapped logger and receives formatted text, while mRealLog
        // gets the raw pattern and arguments.
        if (sCallback != null) {
            sCallback.log(LEVEL_W, formatMessage(messagePattern, arguments));
        }
        mRealLog.w(messagePattern, arguments);
    }

    @Override
    public void w(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-570849860")) {
            surgeon.surgeon$dispatch("-570849860", new Object[]{this, throwable});
            return;
        }
        if (sCallback != null) {
            // For throwables the callback gets the full stack trace text from
            // Log.getStackTraceString, not just the message.
            sCallback.log(LEVEL_W, Log.getStackTraceString(throwable));
        }
        mRealLog.w(throwable);
    }

    @Override
    public void e(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1608939812")) {
            surgeon.surgeon$dispatch("-1608939812", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            sCallback.log(LEVEL_E, formatMessage(messagePattern, arguments));
        }
        mRealLog.e(messagePattern, arguments);
    }

    @Override
    public void e(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1835787350")) {
            surgeon.surgeon$dispatch("-1835787350", new Object[]{this, throwable});
            return;
        }
        if (sCallback != null) {
            sCallback.log(LEVEL_E, Log.getStackTraceString(throwable));
        }
        mRealLog.e(throwable);
    }

    @Override
    public void i(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-761646368")) {
            surgeon.surgeon$dispatch("-761646368", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            sCallback.log(LEVEL_I, formatMessage(messagePattern, arguments));
        }
        mRealLog.i(messagePattern, arguments);
    }

    @Override
    public void d(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "326720475")) {
            surgeon.surgeon$dispatch("326720475", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            sCallback.log(LEVEL_D, formatMessage(messagePattern, arguments));
        }
        mRealLog.d(messagePattern, arguments);
    }

    @Override
    public void t(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-579073045")) {
            surgeon.surgeon$dispatch("-579073045", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            // t has no level of its own and is reported to the callback as verbose.
            sCallback.log(LEVEL_V, formatMessage(messagePattern, arguments));
        }
        mRealLog.t(messagePattern, arguments);
    }

    @Override
    public void v(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-155426323")) {
            surgeon.surgeon$dispatch("-155426323", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            sCallback.log(LEVEL_V, formatMessage(messagePattern, arguments));
        }
        mRealLog.v(messagePattern, arguments);
    }

    @Override
    public void f(String messagePattern, Object... arguments) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "750367197")) {
            surgeon.surgeon$dispatch("750367197", new Object[]{this, messagePattern, arguments});
            return;
        }
        if (sCallback != null) {
            // f is reported to the callback at error level.
            sCallback.log(LEVEL_E, formatMessage(messagePattern, arguments));
        }
        mRealLog.f(messagePattern, arguments);
    }

    @Override
    public void trace(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "965561301")) {
            surgeon.surgeon$dispatch("965561301", new Object[]{this, message});
            return;
        }
        // trace skips the callback entirely and only reaches the wrapped logger.
        mRealLog.trace(message);
    }
}
