/*
 * A static helper returns the device serial as a String and never throws: any failure on either
 * lookup path is logged and turned into "unknown".
 */
package com.r2.diablo.oneprivacy.proxy.compat;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.Keep;

import org.joor.Reflect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.oneprivacy.util.L;

@Keep
public class BuildCompat {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Reads the device serial, falling back to the ro.serialno system property before API 26.
     */
    @SuppressLint("MissingPermission")
    public static String getSerial() {
        // When InstrumentAPI.support reports this method as handled, the dispatcher's return value
        // is used and the normal lookup is skipped.
        if (InstrumentAPI.support($surgeonFlag, "-765431656")) {
            return (String) $surgeonFlag.surgeon$dispatch("-765431656", new Object[0]);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            } else {
                // SystemProperties is reached through jOOR reflection, so a missing class or
                // method throws and ends in the catch below.
                return (String) Reflect.onClass("android.os.SystemProperties")
                        .call("get", "ro.serialno")
                        .get();
            }
        } catch (Throwable throwable) {
            L.error("getSerial", throwable);
            return "unknown";
        }
    }
}
