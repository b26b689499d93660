/*
 * Forwards debug, info, warn and error messages and throwables to Logger3 at the matching level.
 * Each method first checks InstrumentAPI.support on $surgeonFlag and, when it holds, hands its
 * arguments to surgeon$dispatch and returns without logging.
 */
package com.gallafen.commonlibrary.log;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.Logger3;

@Deprecated
public class LogUtil {
    private static transient ISurgeon $surgeonFlag;
    private final static String TAG = "";


    /**
     * The TAG parameter shadows the class field of the same name, so the caller's tag is what gets
     * logged.
     */
    public static void d(String TAG,String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{TAG, msg});
            return;
        }
        // The tag is prefixed to the message. String concatenation turns a null tag or message
        // into the text null instead of throwing.
        Logger3.debug(TAG + "" + msg);
    }

    public static void  e(String TAG,  String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{TAG, msg});
            return;
        }
        Logger3.error(TAG + "" + msg);
    }
    public static void  i(String TAG,  String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{TAG, msg});
            return;
        }
        Logger3.info(TAG + "" + msg);
    }

    public static void  w(String TAG,  String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{TAG, msg});
            return;
        }
        Logger3.warn(TAG + "" + msg);
    }

    public static void  d(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{msg});
            return;
        }
        // Concatenating with a string literal means a null msg is logged as the text null rather
        // than causing a failure.
        Logger3.debug("" + msg);
    }

    public static void  e(Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{throwable});
            return;
        }
        // The throwable goes to Logger3 as it is, not turned into a string here.
        Logger3.error(throwable);
    }

    public static void  i(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{msg});
            return;
        }
        Logger3.info("" + msg);
    }

    public static void  w(String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{msg});
            return;
        }
        Logger3.warn("" + msg);
    }

    public static void  e(Context context,String t,Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{context,t,throwable});
            return;
        }
        // Nothing is logged unless both context and throwable are non-null. The context only gates
        // the call and t is not used.
        if (context != null && throwable != null) {
            Logger3.error(throwable);
        }
    }

    public static void  e(Context context,Throwable throwable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{context,throwable});
            return;
        }
        // Same gate as the three-argument overload: both values must be non-null for anything to
        // be logged.
        if (throwable != null && context != null) {
            Logger3.error(throwable);
        }
    }
}
