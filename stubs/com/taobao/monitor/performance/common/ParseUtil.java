// Stand-in for the APM monitor (com.taobao.monitor.performance.common): lenient parsing of values read from maps.
package com.taobao.monitor.performance.common;

public class ParseUtil {
    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object value, long defaultValue) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object value, float defaultValue) {
        if (value instanceof Number) return ((Number) value).floatValue();
        try {
            return value == null ? defaultValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String getSafeString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
