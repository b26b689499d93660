/*
 * Routes Passport log messages at debug, info, warn and error levels to the ILogHandler held by
 * PassportAbility, or to android.util.Log when there is no handler. Every public method funnels
 * into one of logDebug, logInfo, logWarn or logError, which drop null messages, default a null tag
 * to "Passport" and look the handler up again on each call. Most methods first ask InstrumentAPI
 * whether $surgeonFlag supports their key. If it does, the call goes to that object instead and
 * the method's own body is skipped.
 */
package com.r2.diablo.sdk.passport.account.base.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.passport.account.base.PassportAbility;

/**
 * @desc : Passport log utility class
 * <p>
 */

public class PassportLogger {

    /**
     * Shared by every method that checks it. When support reports true for a method's key, the
     * arguments are packed into an Object array and passed to surgeon$dispatch, and the method
     * returns straight away, or returns the dispatch result where the method has a return value.
     */
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private static ILogHandler getLogHandler() {
        if (InstrumentAPI.support($surgeonFlag, "1689650655")) {
            // The dispatch result is cast to ILogHandler, so whatever the dispatcher returns
            // replaces the PassportAbility lookup below.
            return (ILogHandler) $surgeonFlag.surgeon$dispatch("1689650655", new Object[0]);
        }
        // With no PassportAbility instance this returns null, and the logging methods then fall
        // back to android.util.Log.
        if (PassportAbility.getInstance() == null) {
            return null;
        }
        return PassportAbility.getInstance().getLogHandler();
    }

    public static void logDebug(String tag, String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "1004116425")) {
            $surgeonFlag.surgeon$dispatch("1004116425", new Object[]{tag, msgString});
            return;
        }
        // The null check comes before tag and handler work, so a null message never reaches the
        // handler or android.util.Log.
        if (msgString == null) {
            return;
        }

        String tagForHandler = resolveTag(tag);
        String msg = toMessage(msgString);
        // The handler is fetched on every call, so a handler set later applies to every message
        // after it.
        ILogHandler handler = getLogHandler();
        if (handler != null) {
            handler.logd(tagForHandler, msg);
        } else {
            Log.d(tagForHandler, msg);
        }
    }

    public static void logError(String tag, String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "-1829270872")) {
            $surgeonFlag.surgeon$dispatch("-1829270872", new Object[]{tag, msgString});
            return;
        }
        if (msgString == null) {
            return;
        }

        String tagForHandler = resolveTag(tag);
        String msg = toMessage(msgString);
        ILogHandler handler = getLogHandler();
        if (handler != null) {
            handler.loge(tagForHandler, msg);
        } else {
            Log.e(tagForHandler, msg);
        }
    }

    public static void logWarn(String tag, String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "-1290634666")) {
            $surgeonFlag.surgeon$dispatch("-1290634666", new Object[]{tag, msgString});
            return;
        }
        if (msgString == null) {
            return;
        }

        String tagForHandler = resolveTag(tag);
        String msg = toMessage(msgString);
        ILogHandler handler = getLogHandler();
        if (handler != null) {
            handler.logw(tagForHandler, msg);
        } else {
            Log.w(tagForHandler, msg);
        }
    }

    public static void debug(String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "771998143")) {
            $surgeonFlag.surgeon$dispatch("771998143", new Object[]{msgString});
            return;
        }
        // With no tag given, the fixed tag "Passport" is used, the same value resolveTag supplies
        // for a null tag.
        logDebug("Passport", msgString);
    }

    @Deprecated
    public static void error(String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "-1266058146")) {
            $surgeonFlag.surgeon$dispatch("-1266058146", new Object[]{msgString});
            return;
        }
        logError("Passport", msgString);
    }

    public static void warn(String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "703634316")) {
            $surgeonFlag.surgeon$dispatch("703634316", new Object[]{msgString});
            return;
        }
        logWarn("Passport", msgString);
    }

    /**
     * Info-level log; callers name it log, info and d. Goes to the handler's logi, else to
     * android.util.Log.i. A null message is dropped.
     */
    public static void logInfo(String tag, String msgString) {
        // Unlike logDebug, logWarn and logError, this method has no dispatch check, so it always
        // runs the body below.
        if (msgString == null) {
            return;
        }
        String tagForHandler = resolveTag(tag);
        String msg = toMessage(msgString);
        ILogHandler handler = getLogHandler();
        if (handler != null) {
            handler.logi(tagForHandler, msg);
        } else {
            Log.i(tagForHandler, msg);
        }
    }

    public static void log(String msgString) {
        logInfo("Passport", msgString);
    }

    public static void log(String tag, String msgString) {
        logInfo(tag, msgString);
    }

    public static void info(String msgString) {
        logInfo("Passport", msgString);
    }

    public static void info(String tag, String msgString) {
        logInfo(tag, msgString);
    }

    public static void debug(String tag, String msgString) {
        logDebug(tag, msgString);
    }

    public static void warn(String tag, String msgString) {
        logWarn(tag, msgString);
    }

    /**
     * d takes the debug path under the "Passport" tag, the same as debug(String).
     */
    public static void d(String msgString) {
        logDebug("Passport", msgString);
    }

    public static void error(String tag, String msgString) {
        logError(tag, msgString);
    }

    @NonNull
    private static String toMessage(String msgString) {
        if (InstrumentAPI.support($surgeonFlag, "-442348493")) {
            return (String) $surgeonFlag.surgeon$dispatch("-442348493", new Object[]{msgString});
        }
        // Every caller has already returned on a null message, so here String.valueOf just hands
        // the non-null string back unchanged.
        return String.valueOf(msgString);
    }

    @NonNull
    private static String resolveTag(String tag) {
        if (InstrumentAPI.support($surgeonFlag, "-1645704820")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1645704820", new Object[]{tag});
        }
        // A null tag falls back to "Passport", so logError(null, "x") logs "x" under "Passport".
        // An empty tag is passed through as it is.
        return tag == null ? "Passport" : tag;
    }
}
