// Stand-in for the APM page terminator (com.taobao.monitor.terminator): switches, read from the Orange config namespace "apm_terminator";
// a switch that is not set there keeps the caller's default.
package com.taobao.monitor.terminator.configure;

import com.taobao.orange.OrangeConfig;

public class Switcher {
    private static String raw(String key) {
        return OrangeConfig.getInstance().getConfig("apm_terminator", key, null);
    }

    public static boolean value(String key, boolean defaultValue) {
        String value = raw(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static String value(String key, String defaultValue) {
        String value = raw(key);
        return value == null ? defaultValue : value;
    }
}
