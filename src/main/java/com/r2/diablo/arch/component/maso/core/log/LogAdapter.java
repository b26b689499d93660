package com.r2.diablo.arch.component.maso.core.log;

/**
 * Where MagaSdkLog writes when an adapter is set: level 2 debug, 4 info, 8 warn, 16 error; the
 * adapter's level name ("V", "D", "I", "W", "E", "L") sets MagaSdkLog's threshold.
 */
public interface LogAdapter {
    void printLog(int level, String tag, String msg, Throwable tr);

    String getLogLevel();

    void traceLog(String tag, String msg);
}
