// Stand-in for the UT remote switch that turns on security-factor headers; no remote config here,
// so it stays as set locally (off by default).
package com.alibaba.analytics.core.config;

public class XmoduleConfigListener {
    private static volatile boolean sEnable;

    public static boolean isEnable() {
        return sEnable;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }
}
