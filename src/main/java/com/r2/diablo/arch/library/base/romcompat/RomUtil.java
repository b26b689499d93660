/*
 * Detects which vendor ROM the device runs by reading system properties through a getprop child
 * process, and caches the answer in two static fields. isRom fills romType and romVersion on its
 * first call by checking five vendor version properties in a fixed order and then Build.DISPLAY;
 * every later call only compares against the cached tag. getRomType and getRomVersion trigger that
 * detection lazily by calling isRom with an empty string. Every method first asks InstrumentAPI
 * whether the ISurgeon hook handles its id, and if so returns the hook's dispatch result instead
 * of running its own body.
 */
package com.r2.diablo.arch.library.base.romcompat;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import log.Logger3;

public class RomUtil {
    /**
     * Hook checked at the top of every method; when it supports a method's id, that method's body
     * is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Cached tag set once by isRom; null means detection has not run yet.
     */
    private static String romType;
    /**
     * Holds the value of the property that matched, or Build.DISPLAY, or "unknown" when the
     * manufacturer fallback was used.
     */
    private static String romVersion;

    public static boolean isRom(String rom) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "775077356")) {
            return ((Boolean) surgeon.surgeon$dispatch("775077356", new Object[]{rom})).booleanValue();
        }
        // After the first detection no property is read again, so the order below decides the tag
        // for the whole process lifetime.
        if(romType != null) return romType.equals(rom);
        // Each probe overwrites romVersion and the first non-empty property wins; if this first
        // property returns a non-empty line, the tag is set without starting the other four
        // getprop processes.
        romVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            romType = "MIUI";
        } else {
            romVersion = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(romVersion)) {
                romType = "EMUI";
            } else {
                romVersion = getSystemProperty("ro.build.version.opporom");
                if (!TextUtils.isEmpty(romVersion)) {
                    romType = "OPPO";
                } else {
                    romVersion = getSystemProperty("ro.vivo.os.version");
                    if (!TextUtils.isEmpty(romVersion)) {
                        romType = "VIVO";
                    } else {
                        romVersion = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(romVersion)) {
                            romType = "SMARTISAN";
                        } else {
                            // Build.DISPLAY is upper-cased before the check, so the word in any
                            // letter case selects the tag, and the display string itself becomes
                            // the version.
                            romVersion = Build.DISPLAY;
                            if (romVersion.toUpperCase().contains("FLYME")) {
                                romType = "FLYME";
                            } else {
                                romVersion = "unknown";
                                // The last fallback tag is the upper-cased manufacturer, which is
                                // how isQikuOr360 can match tags that no property probe sets.
                                romType = Build.MANUFACTURER.toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        return romType.equals(rom);
    }

    public static String getRomType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1474892677")) {
            return (String) surgeon.surgeon$dispatch("-1474892677", new Object[0]);
        }
        // The empty argument is used only for its side effect of filling the cache.
        if (romType == null) isRom("");
        return romType;
    }

    public static String getSystemProperty(String propName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1829434889")) {
            return (String) surgeon.surgeon$dispatch("1829434889", new Object[]{propName});
        }
        String line = null;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Only the first output line of the getprop command is read; callers test the result
            // with TextUtils.isEmpty, so both null and an empty line count as absent.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // On an I/O failure null is returned; the finally block still runs, closing the reader
            // and destroying the process.
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger3.logException(e);
                }
            }
            // The child process is destroyed whether or not reading succeeded.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static String getRomVersion() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-996974370")) {
            return (String) surgeon.surgeon$dispatch("-996974370", new Object[0]);
        }
        if (romVersion == null) isRom("");
        return romVersion;
    }

    public static boolean isEmui() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "531888162")) {
            return ((Boolean) surgeon.surgeon$dispatch("531888162", new Object[0])).booleanValue();
        }
        return isRom("EMUI");
    }

    public static boolean isQikuOr360() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1826363876")) {
            return ((Boolean) surgeon.surgeon$dispatch("-1826363876", new Object[0])).booleanValue();
        }
        // Neither tag is set by a property probe, so both can only come from the manufacturer
        // fallback.
        return isRom("QIKU") || isRom("360");
    }
}
