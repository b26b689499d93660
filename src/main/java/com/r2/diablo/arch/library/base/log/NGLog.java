/*
 * Writes messages to Android's Log at levels from trace to fatal, behind a level threshold. Most
 * logging methods check canPrint for their level, build the text through formatMessage, and label
 * it with the call site that getTag reads from a fixed depth of the current stack. getLogLeve
 * recomputes the threshold on every check: debuggable builds pass every level and other builds
 * pass none. Each method first offers the call to $surgeonFlag via InstrumentAPI and skips its own
 * body when that dispatcher handles it.
 */
package com.r2.diablo.arch.library.base.log;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import appinfo.AppInfo;

public class NGLog implements ILog {
    /**
     * Levels rise from trace 1 to fatal 32. ALL (0) sits below every level and NO (255) sits above
     * them all, so as thresholds they open or close logging entirely.
     */
    private static final int LOG_LEVEL_ALL = 0;
    private static final int LOG_LEVEL_DEBUG = 2;
    private static final int LOG_LEVEL_ERROR = 16;
    private static final int LOG_LEVEL_FATAL = 32;
    private static final int LOG_LEVEL_INFO = 4;
    private static final int LOG_LEVEL_NO = 255;
    private static final int LOG_LEVEL_TRACE = 1;
    private static final int LOG_LEVEL_WARN = 8;
    /**
     * d, i, w and e log under this shared tag; v, t and f use the call-site string from getTag as
     * the tag.
     */
    private static String TAG = "TTGLog";
    private static transient ISurgeon $surgeonFlag;
    private final int mLogLevel;

    public NGLog() {
        this.mLogLevel = LOG_LEVEL_NO;
    }

    private String formatMessage(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-588001830")) {
            return (String) $surgeonFlag.surgeon$dispatch("-588001830", new Object[]{this, messagePattern, arguments});
        } else if (messagePattern == null) {
            return "";
        } else {
            // Without arguments the pattern is returned untouched, so a literal % in a plain
            // message never reaches String.format. A pattern that does not fit its arguments, e.g.
            // "n=%d" with "x", throws inside format; the failure is logged as a warning and the
            // raw "n=%d" is returned.
            if (arguments != null && arguments.length > 0) {
                try {
                    return String.format(messagePattern, arguments);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    return messagePattern;
                }
            }
            return messagePattern;
        }
    }

    private String getTag() {
        if (InstrumentAPI.support($surgeonFlag, "-1352517109")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1352517109", new Object[]{this});
        }
        // The fixed index assumes a set number of frames between the stack walk and the code that
        // called the public log method. Adding a wrapper between them shifts which frame is
        // reported.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + '.' + stackTraceElement.getMethodName() + '#' + stackTraceElement.getLineNumber();
    }

    @Override
    public void d(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "731105754")) {
            $surgeonFlag.surgeon$dispatch("731105754", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_DEBUG)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            // The call site goes at the front of the message text, separated by one space, while
            // the tag stays TAG.
            Log.d(TAG, String.format("%s %s", getTag(), formatMessage));
        }
    }

    public String dumpCurrentTrace() {
        if (InstrumentAPI.support($surgeonFlag, "-1073883129")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1073883129", new Object[]{this});
        }
        // Reads the current thread's stack from the all-threads map; if the map has no entry, the
        // result is an empty string.
        StackTraceElement[] stackTraceElementArr = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stackTraceElementArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (StackTraceElement stackTraceElement : stackTraceElementArr) {
            // The first four frames are dropped; each later frame adds one "at <frame>" line
            // ending in a newline.
            if (i >= 4) {
                sb.append("at ");
                sb.append(stackTraceElement.toString());
                sb.append('\n');
            }
            i++;
        }
        return sb.toString();
    }

    @Override
    public void e(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-1204554533")) {
            $surgeonFlag.surgeon$dispatch("-1204554533", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_ERROR)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            Log.e(TAG, String.format("%s %s", getTag(), formatMessage));
        }
    }

    @Override
    public void f(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "1154752476")) {
            $surgeonFlag.surgeon$dispatch("1154752476", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_FATAL)) {
        } else {
            // Fatal messages go out through Log.e with the call site as the tag and no TAG prefix.
            Log.e(getTag(), formatMessage(messagePattern, arguments));
        }
    }

    @Override
    public void i(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-357261089")) {
            $surgeonFlag.surgeon$dispatch("-357261089", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_INFO)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            Log.i(TAG, String.format("%s %s", getTag(), formatMessage));
        }
    }

    @Override
    public void trace(String message) {
        if (InstrumentAPI.support($surgeonFlag, "1648000950")) {
            $surgeonFlag.surgeon$dispatch("1648000950", new Object[]{this, message});
        } else if (!canPrint(LOG_LEVEL_DEBUG)) {
        } else {
            // Gated at debug level rather than trace. The stack, minus its first four frames, is
            // written as one verbose entry headed by the message and the class name found at frame
            // 4.
            StackTraceElement[] stackTraceElementArr = Thread.getAllStackTraces().get(Thread.currentThread());
            if (stackTraceElementArr == null) {
                return;
            }
            String className = stackTraceElementArr[4].getClassName();
            StringBuilder sb = new StringBuilder();
            sb.append("#StackTrace of : ");
            sb.append(message);
            sb.append('\n');
            int i = 0;
            for (StackTraceElement stackTraceElement : stackTraceElementArr) {
                if (i >= 4) {
                    sb.append("at ");
                    sb.append(stackTraceElement.toString());
                    sb.append('\n');
                }
                i++;
            }
            Log.v(TAG, String.format("%s %s", className, sb.toString()));
        }
    }

    @Override
    public void v(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "248958956")) {
            $surgeonFlag.surgeon$dispatch("248958956", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_TRACE)) {
        } else {
            Log.v(getTag(), formatMessage(messagePattern, arguments));
        }
    }

    @Override
    public void w(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-1686701331")) {
            $surgeonFlag.surgeon$dispatch("-1686701331", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_WARN)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            Log.w(TAG, String.format("%s %s", getTag(), formatMessage));
        }
    }

    @Override
    public void e(Throwable throwable) {
        if (InstrumentAPI.support($surgeonFlag, "-982489175")) {
            $surgeonFlag.surgeon$dispatch("-982489175", new Object[]{this, throwable});
        } else if (!canPrint(LOG_LEVEL_ERROR)) {
        } else {
            // Log.getStackTraceString renders the throwable's full stack trace, causes included,
            // below the call site.
            Log.e(TAG, String.format("%s Throwable:\n%s", getTag(), Log.getStackTraceString(throwable)));
        }
    }

    @Override
    public void w(Throwable throwable) {
        if (InstrumentAPI.support($surgeonFlag, "282448315")) {
            $surgeonFlag.surgeon$dispatch("282448315", new Object[]{this, throwable});
        } else if (!canPrint(LOG_LEVEL_WARN)) {
        } else {
            Log.w(TAG, String.format("%s Throwable:\n%s", getTag(), Log.getStackTraceString(throwable)));
        }
    }

    public void e(Throwable throwable, String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "1311688478")) {
            $surgeonFlag.surgeon$dispatch("1311688478", new Object[]{this, throwable, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_ERROR)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            // The formatted message comes first, then the rendered throwable, all in one error
            // entry.
            Log.e(TAG, String.format("%s %s\nThrowable:\n%s", getTag(), formatMessage, Log.getStackTraceString(throwable)));
        }
    }

    public void w(Throwable throwable, String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-1164795828")) {
            $surgeonFlag.surgeon$dispatch("-1164795828", new Object[]{this, throwable, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_ERROR)) {
        } else {
            String formatMessage = formatMessage(messagePattern, arguments);
            Log.w(TAG, String.format("%s %s\nThrowable:\n%s", getTag(), formatMessage, Log.getStackTraceString(throwable)));
        }
    }

    private boolean canPrint(int level) {
        if (InstrumentAPI.support($surgeonFlag, "-1242937525")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1242937525", new Object[]{this, Integer.valueOf(level)})).booleanValue();
        }
        // A message prints when its level is at or above the threshold. In a debuggable build the
        // threshold is 0, so debug (2) passes; otherwise it is 255, above fatal (32), so nothing
        // prints.
        return level >= getLogLeve();
    }

    // Everything is logged in debuggable builds, nothing otherwise.
    private int getLogLeve() {
        if (InstrumentAPI.support($surgeonFlag, "-469540554")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-469540554", new Object[]{this})).intValue();
        }
        return !AppInfo.debuggable ? LOG_LEVEL_NO : LOG_LEVEL_ALL;
    }

    @Override
    public boolean isDebug() {
        if (InstrumentAPI.support($surgeonFlag, "-579358356")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-579358356", new Object[]{this})).booleanValue();
        }
        // True only when the threshold admits debug level 2; with the two values getLogLeve can
        // return, that means exactly the debuggable builds.
        return getLogLeve() <= LOG_LEVEL_DEBUG;
    }

    @Override
    public void t(String messagePattern, Object... arguments) {
        if (InstrumentAPI.support($surgeonFlag, "-174687766")) {
            $surgeonFlag.surgeon$dispatch("-174687766", new Object[]{this, messagePattern, arguments});
        } else if (!canPrint(LOG_LEVEL_TRACE)) {
        } else {
            // Behaves like v: trace level, call site as the tag, formatted message as the text.
            Log.v(getTag(), formatMessage(messagePattern, arguments));
        }
    }
}
