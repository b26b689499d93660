package com.r2.diablo.arch.component.oss.sdk.common.utils;

/** The clock OSS request dates and token expiry are read from. */
public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
