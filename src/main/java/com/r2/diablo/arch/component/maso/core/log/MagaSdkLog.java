/*
 * Static logging front end shared by the whole process. Each level method first asks isLoggable
 * whether its level passes the current threshold, then formats the message. It sends the message
 * to the installed LogAdapter with a numeric level (2 debug, 4 info, 8 warn, 16 error), or to
 * Android logcat when the adapter route is switched off. On every check, isLoggable also copies
 * the threshold from the letter that the adapter's getLogLevel returns, so the adapter effectively
 * drives filtering. The short forms forward to the Seq variants with a null sequence.
 */
package com.r2.diablo.arch.component.maso.core.log;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

public class MagaSdkLog {
    private static boolean logcatEnabled = true;
    private static boolean adapterEnabled = true;
    private static LogAdapter logAdapter;
    /**
     * Threshold for filtering: a level passes when its ordinal is at or above this one's ordinal.
     */
    private static LogEnable logEnable = LogEnable.DebugEnable; // default debug

    /**
     * Maps each level letter to its constant. The static block below fills it once, so that a
     * string from the adapter's getLogLevel can be translated; for example, "E" becomes
     * ErrorEnable.
     */
    private static Map<String, LogEnable> levelByName = new HashMap<>(5);

    static {
        for (LogEnable logEnable : LogEnable.values()) {
            levelByName.put(logEnable.getLogEnable(), logEnable);
        }
    }

    /**
     * Joins the parts with commas, after an optional sequence prefix. For example, seq "42" and
     * parts {"a","b"} give "[seq:42]|a,b". Callers pass one String, so a null msg arrives as a
     * one-element array and is appended as the text "null".
     */
    private static String formatMessage(String seq, String... strs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "996018397")) {
            return (String) surgeon.surgeon$dispatch("996018397", new Object[]{seq, strs});
        }
        StringBuilder msg = new StringBuilder();
        if (seq != null) {
            msg.append("[seq:").append(seq).append("]").append("|");
        }
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                msg.append(strs[i]);
                if (i < strs.length - 1) {
                    msg.append(",");
                }

            }
        }
        return msg.toString();
    }

    public static void debugWithSeq(String tag, String seq, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1773411720")) {
            surgeon.surgeon$dispatch("-1773411720", new Object[]{tag, seq, msg});
            return;
        }
        if (!isLoggable(LogEnable.DebugEnable)) {
            return;
        }
        // The adapter route takes precedence. While adapterEnabled is true, logcat is never used,
        // and if no adapter is set the message is dropped.
        if (adapterEnabled) {
            if (logAdapter != null) {
                logAdapter.printLog(2, tag, formatMessage(seq, msg), null);
            }
        } else if (logcatEnabled) {
            Log.d(tag, formatMessage(seq, msg));
        }
    }

    public static void debug(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "845359150")) {
            surgeon.surgeon$dispatch("845359150", new Object[]{tag, msg});
            return;
        }
        // A null sequence means formatMessage adds no "[seq:...]|" prefix.
        debugWithSeq(tag, null, msg);
    }

    /** The same as debug, the short form the thread pool and PhoneInfo use. */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    private static transient ISurgeon $surgeonFlag;

    public static void errorWithSeq(String tag, String seq, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "590936471")) {
            surgeon.surgeon$dispatch("590936471", new Object[]{tag, seq, msg});
        } else {

            if (!isLoggable(LogEnable.ErrorEnable)) {
                return;
            } else {

                if (adapterEnabled) {
                    if (logAdapter != null) {
                        // Level 16 is the error code that the adapter's printLog maps to Log.e.
                        logAdapter.printLog(16, tag, formatMessage(seq, msg), null);
                    }
                } else if (logcatEnabled) {
                    Log.e(tag, formatMessage(seq, msg));
                }

            }
        }
    }

    public static void error(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1988028147")) {
            surgeon.surgeon$dispatch("-1988028147", new Object[]{tag, msg});
        } else {

            errorWithSeq(tag, null, msg);
        }
    }

    public static void errorWithSeqAndThrowable(String tag, String seq, String msg, Throwable tr) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "262516414")) {
            surgeon.surgeon$dispatch("262516414", new Object[]{tag, seq, msg, tr});
            return;
        }
        if (!isLoggable(LogEnable.ErrorEnable)) {
            return;
        }
        if (adapterEnabled) {
            if (logAdapter != null) {
                // Unlike the other paths, this one hands the throwable to the adapter or to
                // logcat.
                logAdapter.printLog(16, tag, formatMessage(seq, msg), tr);
            }
        } else if (logcatEnabled) {
            Log.e(tag, formatMessage(seq, msg), tr);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "429585672")) {
            surgeon.surgeon$dispatch("429585672", new Object[]{tag, msg, tr});
        } else {

            errorWithSeqAndThrowable(tag, null, msg, tr);
        }
    }

    public static void infoWithSeq(String tag, String seq, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1458394643")) {
            surgeon.surgeon$dispatch("1458394643", new Object[]{tag, seq, msg});
            return;
        }
        if (!isLoggable(LogEnable.InfoEnable)) {
            return;
        }
        if (adapterEnabled) {
            if (logAdapter != null) {
                logAdapter.printLog(4, tag, formatMessage(seq, msg), null);
            }
        } else if (logcatEnabled) {
            Log.i(tag, formatMessage(seq, msg));
        }
    }

    public static void info(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-436675447")) {
            surgeon.surgeon$dispatch("-436675447", new Object[]{tag, msg});
            return;
        }
        infoWithSeq(tag, null, msg);
    }

    /**
     * Returns whether messages at level in should be emitted. Example: the threshold is
     * DebugEnable (ordinal 1) and the adapter reports "E", so the threshold becomes ErrorEnable
     * (ordinal 4). A debug check then returns false, because 1 < 4, and an error check returns
     * true, because 4 >= 4.
     */
    public static boolean isLoggable(LogEnable in) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2055205031")) {
            return (Boolean) surgeon.surgeon$dispatch("2055205031", new Object[]{in});
        }
        if (adapterEnabled && logAdapter != null) {
            LogEnable newLogEnable = levelByName.get(logAdapter.getLogLevel());
            // An unrecognised or null letter from the adapter leaves the current threshold
            // unchanged.
            if (newLogEnable != null) {
                if (logEnable.ordinal() != newLogEnable.ordinal()) {
                    // Only called when the level actually differs, so setLogEnable's logcat line
                    // is written once per change rather than once per check.
                    setLogEnable(newLogEnable);
                }
            }
        }
        if (in.ordinal() >= logEnable.ordinal()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置日志输出级别
     */
    public static void setLogEnable(LogEnable logEnable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-227043939")) {
            surgeon.surgeon$dispatch("-227043939", new Object[]{logEnable});
        } else {

            // A null argument is ignored, so the threshold is never null and isLoggable can always
            // read its ordinal.
            if (logEnable != null) {
                MagaSdkLog.logEnable = logEnable;
                // Written straight to logcat, whatever the adapter and logcat flags are.
                Log.d("magasdk.MasoSdkLog", "[setLogEnable] logEnable=" + logEnable);
            }
        }
    }

    public static void warnWithSeq(String tag, String seq, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "199530949")) {
            surgeon.surgeon$dispatch("199530949", new Object[]{tag, seq, msg});
        } else {

            if (!isLoggable(LogEnable.WarnEnable)) {
                return;
            } else {

                if (adapterEnabled) {
                    if (logAdapter != null) {
                        logAdapter.printLog(8, tag, formatMessage(seq, msg), null);
                    }
                } else if (logcatEnabled) {
                    Log.w(tag, formatMessage(seq, msg));
                }

            }
        }
    }

    public static void warn(String tag, String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1449391941")) {
            surgeon.surgeon$dispatch("-1449391941", new Object[]{tag, msg});
        } else {

            warnWithSeq(tag, null, msg);
        }
    }

    /**
     * Filtering compares ordinals, so the declaration order from Verbose (lowest) to None
     * (highest) matters. With NoneEnable as the threshold, every level method shown here returns
     * early.
     */
    public enum LogEnable {
        /**
         * These letters are what the adapter's getLogLevel must return for isLoggable to pick up a
         * new threshold.
         */
        VerboseEnable("V"), DebugEnable("D"), InfoEnable("I"), WarnEnable("W"), ErrorEnable("E"), NoneEnable("L");

        private String logEnable;

        LogEnable(String logLevel) {
            this.logEnable = logLevel;
        }

        public String getLogEnable() {
            return logEnable;
        }
    }
}
