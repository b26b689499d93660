/*
 * Static logging helpers that write to applog.Logger. Info and error text gets the "AgooLog "
 * prefix, and throwables are passed through at error level. info and error only delegate to
 * logInfo and logError, so the surgeon check for those calls runs inside the delegate.
 */
package com.gallafen.push.agoo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AgooLogger {
    private static transient ISurgeon $surgeonFlag;

    public static void logInfo(String info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1659349017")) {
            surgeon.surgeon$dispatch("1659349017", new Object[]{info});
            return;
        }
        applog.Logger.info("AgooLog " + info);
    }

    public static void logError(String error) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1590985190")) {
            surgeon.surgeon$dispatch("1590985190", new Object[]{error});
            return;
        }
        applog.Logger.error("AgooLog " + error);
    }

    public static void logException(Throwable e) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1307158951")) {
            surgeon.surgeon$dispatch("-1307158951", new Object[]{e});
            return;
        }
        // Passes the Throwable itself, so unlike the two string methods no prefix is added.
        applog.Logger.error(e);
    }

    /** The receivers' and the intent service's name for logInfo. */
    public static void info(String info) {
        logInfo(info);
    }

    /** The intent service's name for logError. */
    public static void error(String error) {
        logError(error);
    }
}
