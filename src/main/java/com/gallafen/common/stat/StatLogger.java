package com.gallafen.common.stat;

import logger.Logger3;

public class StatLogger extends logging.Logger3 {

    public static void logError(Object msg) {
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
}
