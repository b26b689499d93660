/*
 * Detects the ROM once by reading vendor system properties through the getprop command, then
 * caches the type and version in static fields. getRomType and getRomVersion trigger detection
 * lazily through isRomType, and all later calls reuse the cached values.
 */
package com.r2.diablo.arch.library.base.romcompat;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import logging.Logger2;

/**
 * 通过读取ro.*类型的配置信息，来获得当前系统所使用的rom名的版本型号。
 * 使用getprop命令来读取该配置信息
 */
public class RomUtils {
    /**
     * Null until the first detection; after that both fields stay fixed for the process.
     */
    private static String romType;
    private static String romVersion;

    /**
     * Once the type is cached, this is a case-sensitive equals. The first call probes the
     * properties in a fixed order, and the first non-empty value becomes the version and decides
     * the type.
     */
    public static boolean isRomType(String type) {
        if (romType != null) {
            return romType.equals(type);
        }
        // 获取版本号
        if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))) {
            romType = "MIUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))) {
            romType = "EMUI";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))) {
            romType = "OPPO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))) {
            romType = "VIVO";
        } else if (!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))) {
            romType = "SMARTISAN";
        } else {
            // If no vendor property is set, a Build.DISPLAY containing FLYME in any case gives
            // FLYME, with the display string as the version. Otherwise the version is "unknown"
            // and the type is the uppercased manufacturer.
            romVersion = Build.DISPLAY;
            if(romVersion.toUpperCase().contains("FLYME")){
                romType = "FLYME";
            }else {
                romVersion = "unknown";
                romType = Build.MANUFACTURER.toUpperCase();
            }
        }

        return romType.equals(type);
    }

    public static String getRomType() {
        if (romType == null) {
            // The empty string only forces detection; the boolean result is ignored.
            isRomType("");
        }

        return romType;
    }

    /**
     * Runs getprop as a child process and returns the first output line. It returns null on an
     * IOException or when there is no output, and callers treat null and empty alike. The process
     * is destroyed in the finally block.
     */
    public static String getSystemProperty(String propName) {
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (IOException ex) {
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger2.logException(e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            isRomType("");
        }

        return romVersion;
    }

    public static boolean isEmui() {
        return isRomType("EMUI");
    }

    /**
     * 是否为360(奇酷)系统
     */
    public static boolean isQiku() {
        return isRomType("QIKU") || isRomType("360");
    }
}
