package cn.uc.downloadlib.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 自定义日志类, 提供等级输出；
 * 调用方法内部已经做了日志开关的判断，所以调用方不用再次自行判断是否输出日志。
 */
public class NGLog {
	/**
	 * Levels checked by canPrint and isDebug() are compared against this field.
	 */
	private int mLogLevel = LOG_LEVEL_FATAL;

    /**
     * Levels are ordered by numeric value: ALL 0 < TRACE 1 < DEBUG 2 < INFO 4 < WARN 8 < ERROR 16
     * < FATAL 32 < NO 255. The single bits serve only for ordering; nothing masks them.
     */
    private static final int LOG_LEVEL_ALL      = 0;
    private static final int LOG_LEVEL_TRACE    = 0x00000001 << 0;
    private static final int LOG_LEVEL_DEBUG    = 0x00000001 << 1;
    private static final int LOG_LEVEL_INFO     = 0x00000001 << 2;
    private static final int LOG_LEVEL_WARN     = 0x00000001 << 3;
    private static final int LOG_LEVEL_ERROR    = 0x00000001 << 4;
    private static final int LOG_LEVEL_FATAL    = 0x00000001 << 5;
    /**
     * NO is above every real level, so canPrint fails for all of them at this level.
     */
    private static final int LOG_LEVEL_NO       = 0xFF;

    /**
     * createNGLog matches these names after upper-casing the configured value, while
     * isDebug(String) compares them exactly.
     */
    private static final String TAG_TRACE_LOG  = "TRACE";
    private static final String TAG_DEBUG_LOG  = "DEBUG";
    private static final String TAG_INFO_LOG   = "INFO";
    private static final String TAG_WARN_LOG   = "WARN";
    private static final String TAG_ERROR_LOG  = "ERROR";
    private static final String TAG_FATAL_LOG  = "FATAL";
    private static final String TAG_NO_LOG     = "NO_LOG";

    private static final String TAG = "NGLog";

    /**
     * Module name or name prefix mapped to the level name as read from config. Every access locks
     * on the map itself.
     */
    private static final Map<String, String> sMapModule2LogLevel = new HashMap<String, String>();
    
    /**
     * Each holder class is initialized on first touch of its field, so a level's instance is built
     * only when createNGLog first returns it. It is then shared by every module at that level.
     */
    private static class FatalLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_FATAL);
    }
    private static class ErrorLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_ERROR);
    }
    private static class WarnLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_WARN);
    }
    private static class InfoLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_INFO);
    }
    private static class DebugLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_DEBUG);
    }
    private static class TraceLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_TRACE);
    }
    private static class NoLogLoggerHolder {
        static final NGLog logger = new NGLog(LOG_LEVEL_NO);
    }

    /**
     * Construct Logger for a specified level.
     *
     * @param level    specified log level
     */
    protected NGLog(int level) {
        mLogLevel = level;
        Log.d(TAG, "new NGLOG level=" + level);
    }

    /**
     * Convert log level(String) to int value. Return -1 if String is unknown.
     *
     * @param levelName String for a log level.
     * @return int value of log level， -1 if levelName is unknown.
     */
    private static int StrLogLevel(String levelName) {
        return TAG_TRACE_LOG.equals(levelName) ? LOG_LEVEL_TRACE : (
               TAG_DEBUG_LOG.equals(levelName) ? LOG_LEVEL_DEBUG : (
               TAG_INFO_LOG.equals(levelName)  ? LOG_LEVEL_INFO : (
               TAG_WARN_LOG.equals(levelName)  ? LOG_LEVEL_WARN : (
               TAG_ERROR_LOG.equals(levelName) ? LOG_LEVEL_ERROR : (
               TAG_FATAL_LOG.equals(levelName) ? LOG_LEVEL_FATAL : (
               TAG_NO_LOG.equals(levelName)    ? LOG_LEVEL_NO : (-1)))))));
    }

    /**
     * Format the message if args is valid.
     *
     * @param text    message to be format
     * @param args    arguments for message formatting
     * @return formatted message, empty if text is invalid, text itself if args is invalid.
     */
    private String formatMessage(String text, Object...args) {
        // Null text yields an empty message.
        if (text == null) return "";

        // Without args the text is returned untouched, so a literal '%' in it is never parsed as a
        // format specifier.
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    /**
     * Clear all log levels configured for specified module registered.
     */
    public static void clear() {
        // Loggers already returned keep their instance; only later lookups see the cleared map.
        synchronized (sMapModule2LogLevel) {
            sMapModule2LogLevel.clear();
        }
    }

    /**
     * Create a global logger with specified module name. If the log level of the module is not
     * configured in loaded config file, the NGLog instance created for the NO_LOG level will be
     * returned.
     *
     * @param name name of module
     * @return a log level specified NGLog instance
     */
    public static NGLog createNGLog(String name) {
        // The level is resolved once per call. A logger held in a static field keeps the level
        // found when its class was initialized, so config must be loaded before then.
        String level = getLogLevelOnStrictMode(name);

        // An absent, empty or unrecognized level name falls back to the NO_LOG instance.
        NGLog logger = NoLogLoggerHolder.logger;
        if (!TextUtils.isEmpty(level)) {
            // Case-insensitive, so 'debug' and 'Debug' both select DEBUG.
            String strUpper = level.toUpperCase();
            if (strUpper.equals(TAG_TRACE_LOG)) {
                logger = TraceLoggerHolder.logger;
            } else if (strUpper.equals(TAG_DEBUG_LOG)) {
                logger = DebugLoggerHolder.logger;
            } else if (strUpper.equals(TAG_INFO_LOG)) {
                logger = InfoLoggerHolder.logger;
            } else if (strUpper.equals(TAG_WARN_LOG)) {
                logger = WarnLoggerHolder.logger;
            } else if (strUpper.equals(TAG_ERROR_LOG)) {
                logger = ErrorLoggerHolder.logger;
            } else if (strUpper.equals(TAG_FATAL_LOG)) {
                logger = FatalLoggerHolder.logger;
            }
        }

        return logger;
    }

    /**
     * Convert log level(int) to String. Returns empty String if mbcLogLevel is unknown.
     *
     * @param mbcLogLevel int value of log level.
     * @return String value of log level, empty String if mbcLogLevel is unknown.
     */
    private static String LogLevel2Str(int mbcLogLevel) {
        if (mbcLogLevel == LOG_LEVEL_TRACE || mbcLogLevel == LOG_LEVEL_ALL) {
            return TAG_TRACE_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_DEBUG) {
            return TAG_DEBUG_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_INFO) {
            return TAG_INFO_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_WARN) {
            return TAG_WARN_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_ERROR) {
            return TAG_ERROR_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_FATAL) {
            return TAG_FATAL_LOG;
        } else if (mbcLogLevel == LOG_LEVEL_NO) {
            return TAG_NO_LOG;
        } else {
            return "";
        }
    }

    /**
     * Get log level configured for the specified module, or for the first configured prefix
     * of its name.
     *
     * @return String value of log level.
     */
    public static String getLogLevel(String name) {
        synchronized (sMapModule2LogLevel) {
            // An exact key match takes precedence over any prefix.
            String mbcLogLevel = sMapModule2LogLevel.get(name);
            if (TextUtils.isEmpty(mbcLogLevel)) {
                // Otherwise the first key that prefixes name wins. HashMap order is unspecified,
                // so with two matching prefixes either may be returned. Null when none match.
                for (Map.Entry<String, String> entry : sMapModule2LogLevel.entrySet()) {
                    String key = entry.getKey();
                    // name must be non-null here once the map has entries and no exact key
                    // matched.
                    if (name.startsWith(key)) {
                        mbcLogLevel = entry.getValue();
                        break;
                    }
                }
            }

            return mbcLogLevel;
        }
    }

    private static String getLogLevelOnStrictMode(String name) {
        synchronized (sMapModule2LogLevel) {
            String mbcLogLevel = sMapModule2LogLevel.get(name);
            if (TextUtils.isEmpty(mbcLogLevel)) {
                // Use the longest configured prefix of the name.
                String matchName = "";
                Iterator<Map.Entry<String, String>> iterator = sMapModule2LogLevel.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    // Unlike getLogLevel, the longest matching key wins. With keys 'cn.uc' and
                    // 'cn.uc.downloadlib', name 'cn.uc.downloadlib.download.X' gets the second.
                    // Null when nothing matches.
                    if (name.startsWith(key) && key.length() > matchName.length()) {
                        matchName = key;
                        mbcLogLevel = next.getValue();
                    }
                }
            }

            return mbcLogLevel;
        }
    }
    
    /**
     * Build tag String to identify the particular location in source code.
     *
     * @return tag String to identify the particular location in source code.
     */
    private String getTag() {
        // Frame 4 is taken as the code that called the public log method; the frames above it are
        // the stack walk, getTag and that method. A call routed through another NGLog method, such
        // as t via v, adds a frame and tags that method instead.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String tag = caller.getClassName();
        tag = tag.substring(tag.lastIndexOf('.') + 1)
                + "." + caller.getMethodName() + "#" + caller.getLineNumber();
        return tag;
    }

    /**
     * Check whether the level configured for the specified module is DEBUG or TRACE.
     *
     * @param name name of module
     * @return true if configured level is TRACE or DEBUG, false otherwise.
     */
    public static boolean isDebug(String name) {
        String level = getLogLevelOnStrictMode(name);
        // Exact, case-sensitive comparison of the configured string; nothing configured gives
        // false.
        return TAG_DEBUG_LOG.equals(level) || TAG_TRACE_LOG.equals(level);
    }
    
    /**
     * Predict whether it should actually print log if loggable.
     *
     * @return true if log level is TRACE or DEBUG, false otherwise.
     */
    public boolean isDebug() {
        // True for ALL (0), TRACE (1) and DEBUG (2).
        return mLogLevel <= NGLog.LOG_LEVEL_DEBUG;
    }
 
    /**
     * Dump stack trace of current thread.
     *
     * @return stack trace information of current thread, or empty String if it is unavailable.
     */
    public String dumpCurrentTrace() {
        String stackInfo = "";

        // The result is empty when the current thread is missing from the snapshot.
        final StackTraceElement[] stack = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stack != null) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (StackTraceElement elem : stack) {
                // The first four frames are dropped so the dump starts nearer the caller.
                if (4 <= count) {
                    sb.append("at ").append(elem.toString()).append('\n');
                }
                count++;
            }
            stackInfo = sb.toString();
        }

        return stackInfo;
    }

    /**
     * Print log with TRACE level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void t(String text, Object...args) {
        // TRACE output is written with Log.v and gated on LOG_LEVEL_TRACE, like v, but directly
        // so the tag names the caller of t.
        if (canPrint(LOG_LEVEL_TRACE)) {
            String message = formatMessage(text, args);
            Log.v(getTag(), message);
        }
    }

    /**
     * Print log with DEBUG level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void d(String text, Object...args) {
        // Formatting and the stack walk happen only after the level check, so disabled calls skip
        // both.
        if (canPrint(LOG_LEVEL_DEBUG)) {
            String message = formatMessage(text, args);
            Log.d(getTag(), message);
        }
    }

    /**
     * Print log with VERBOSE level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void v(String text, Object...args) {
        if (canPrint(LOG_LEVEL_TRACE)) {
            String message = formatMessage(text, args);
            Log.v(getTag(), message);
        }
    }

    /**
     * Print log with INFO level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void i(String text, Object...args) {
        if (canPrint(LOG_LEVEL_INFO)) {
            String message = formatMessage(text, args);
            Log.i(getTag(), message);
        }
    }

    /**
     * Print log with WARN level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void w(String text, Object...args) {
        if (canPrint(LOG_LEVEL_WARN)) {
            String message = formatMessage(text, args);
            Log.w(getTag(), message);
        }
    }

    /**
     * Print stack trace with WARN level if enabled.
     *
     * @param exception exception to be printed.
     */
    public void w(Throwable exception) {
        if (canPrint(LOG_LEVEL_WARN)) {
            Log.w(getTag(), "Throwable:", exception);
        }
    }

    /**
     * Print log with ERROR level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void e(String text, Object...args) {
        if (canPrint(LOG_LEVEL_ERROR)) {
            String message = formatMessage(text, args);
            Log.e(getTag(), message);
        }
    }

    /**
     * Print stack trace with ERROR level if enabled.
     *
     * @param exception exception to be printed.
     */
    public void e(Throwable exception) {
        if (canPrint(LOG_LEVEL_ERROR)) {
            Log.e(getTag(), "Throwable:", exception);
        }
    }

    /**
     * Print log with Fatal level if enabled.
     *
     * @param text  log text.
     * @param args  arguments for message formatting.
     */
    public void f(String text, Object... args) {
        if (canPrint(LOG_LEVEL_FATAL)) {
            String message = formatMessage(text, args);
            // FATAL lines are written at Android's error priority.
            Log.e(getTag(), message);
        }
    }

    /**
     * Print stacktrace message.
     *
     * @param header header string to show in the beginning.
     */
    public void trace(String header) {
        // Return earlier if current level is unloggable.
        if (!canPrint(LOG_LEVEL_DEBUG)) return;

        // Gated on DEBUG but emitted with Log.v, tagged with the class name of frame 4 rather than
        // the getTag form.
        final StackTraceElement[] stack = Thread.getAllStackTraces().get(Thread.currentThread());
        if (stack != null) {
            String tag = stack[4].getClassName();
            StringBuilder sb = new StringBuilder();
            sb.append("#StackTrace of : ").append(header).append('\n');
            int count = 0;
            for (StackTraceElement elem : stack) {
                if (4 <= count) {
                    sb.append("at ").append(elem.toString()).append('\n');
                }
                count++;
            }
            String stackInfo = sb.toString();
            Log.v(tag, stackInfo);
        }
    }

    /**
     * Check whether current log level is not higher than targetLevel. Used to predict whether
     * calling log methods actually prints log to console.
     *
     * @param targetLevel specified log level.
     * @return true if current level is not higher, false otherwise.
     */
    private boolean canPrint(int targetLevel) {
        // Passes when the requested level is at or above the logger's level. For example, WARN (8)
        // prints on an INFO (4) logger but DEBUG (2) does not.
        return targetLevel >= mLogLevel;
    }

    /**
     * Load configuration from a file.
     *
     * @param filePath path of target config file.
     * @return true if succeed, false otherwise.
     */
    public static boolean loadConfig(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;

        File file = new File(filePath);
        // Missing paths and directories fail without touching the map.
        if (!(file.exists() && file.isFile())) return false;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String line = null;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                // Lines starting with '#' after trimming are comments. Lines without '=' are
                // skipped as well.
                if (line.startsWith("#")) {
                    continue;
                }
                // Splits on the first '=' only, so 'a.b=DEBUG' maps a.b to DEBUG and any later '='
                // stays in the value.
                int pos = line.indexOf('=');
                if (pos != -1) {
                    String key = line.substring(0, pos).trim();
                    String value = line.substring(pos + 1).trim();
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // Entries merge into the current map. A repeated key takes the last value, and
                    // keys absent from this file remain.
                    synchronized (sMapModule2LogLevel) {
                        sMapModule2LogLevel.put(key, value);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A read error returns false, but lines already read stay in the map.
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // True even when the file held no usable entry.
        return true;
    }

    /**
     * Load configuration from a Map object.
     *
     * @param map Map object.
     * @return true if succeed, false otherwise.
     */
    public static boolean loadConfig(Map<String, String> map) {
        // Null or empty map returns false. Blank keys or values are skipped, yet the result is
        // still true.
        if (null == map || map.isEmpty()) {
            return false;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key   = entry.getKey().trim();
            String value = entry.getValue().trim();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                synchronized (sMapModule2LogLevel) {
                    sMapModule2LogLevel.put(key, value);
                }
            }
        }

        return true;
    }

    /**
     * Returns "" instead of null when nothing is configured for the module or a prefix of it.
     */
    public static String optString(String moduleName) {
        String ll = getLogLevel(moduleName);
        return ll == null ? "" : ll;
    }

    /**
     * Parses the configured value as an int, -1 when absent or non-numeric. Uses the first-match
     * prefix lookup of getLogLevel.
     */
    public static Integer optInteger(String moduleName) {
        Integer il = null;
        try {
            // Integer.valueOf(null) throws NumberFormatException, which lands in the catch.
            il = Integer.valueOf(getLogLevel(moduleName));
        } catch (Exception e) {
            // do nothing
        }
        return il != null ? il : -1;
    }
}
