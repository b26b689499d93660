/*
 * Default crash listener: on each caught crash it returns the current shared
 * InitMotuCrashDelegate.customKey map, including entries added by setCustomKey.
 */
package com.r2.diablo.base.crashlytics;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListener {


    public static String sNavTarget;
    public static String skjVer;
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        return InitMotuCrashDelegate.customKey;
    }

}
