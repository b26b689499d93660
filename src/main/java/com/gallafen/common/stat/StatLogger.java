/*
 * Static logging helpers that send stat messages to Logger3 at error, debug, info or warn level.
 * Message objects are concatenated into strings, and the info and warn overloads format first with
 * String.format.
 */
package com.gallafen.common.stat;

import logger.Logger3;

public class StatLogger extends logging.Logger3 {

    public static void logError(Object msg) {
        // A Throwable is passed as an object in a second call, not concatenated; other messages
        // become strings, and null becomes "null".
        if (msg instanceof Throwable) {
            Logger3.error("");
            Logger3.error(msg);
        } else {
            Logger3.error("" + msg);
        }
    }

    public static void logDebug(Object msg) {
        Logger3.debug("" + msg);
    }

    /** A String.format message at info level. */
    public static void logInfo(String format, Object... args) {
        // Formatting runs before logging, so a format that does not match its args throws here.
        Logger3.info(String.format(format, args));
    }

    /** A String.format message at warn level. */
    public static void logWarn(String format, Object... args) {
        Logger3.warn(String.format(format, args));
    }

    public static void logWarn(Throwable throwable) {
        Logger3.warn(throwable);
    }
}
