package errors;

import logging.Logger;

/**
 * Reports an exception that was caught and handled, to the app log as an error.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        Logger.e(error);
    }
}
