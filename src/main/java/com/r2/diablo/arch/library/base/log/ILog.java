/*
 * Declares a logger where each level method takes a pattern plus arguments; w and e also accept a
 * bare Throwable.
 */
package com.r2.diablo.arch.library.base.log;

/** A logger with one method per level; messages are patterns with arguments. */
public interface ILog {
    boolean isDebug();

    void v(String messagePattern, Object... arguments);

    void d(String messagePattern, Object... arguments);

    void i(String messagePattern, Object... arguments);

    void w(String messagePattern, Object... arguments);

    void w(Throwable throwable);

    void e(String messagePattern, Object... arguments);

    void e(Throwable throwable);

    void t(String messagePattern, Object... arguments);

    void f(String messagePattern, Object... arguments);

    /**
     * Takes one finished message, with no pattern arguments.
     */
    void trace(String message);
}
