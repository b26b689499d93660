/*
 * Builds RuntimeExceptions for reporting, keeping any given cause as a suppressed exception.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

public class ErrorFactory {


    public static Throwable createExceptionWithCause(String message, Throwable cause) {
        RuntimeException r = new RuntimeException(message);
        if (cause != null) {
            r.addSuppressed(cause);
        }
        // Overwrites the construction-time trace with the calling thread's current stack.
        r.setStackTrace(Thread.currentThread().getStackTrace());
        return r;
    }


    public static Throwable createException(String message) {
        return createExceptionWithCause(message, null);
    }
}
