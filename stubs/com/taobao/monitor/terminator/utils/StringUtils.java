// Stand-in for the APM page terminator (com.taobao.monitor.terminator): null-safe text.
package com.taobao.monitor.terminator.utils;

public class StringUtils {
    public static String safeString(Object value) {
        return value == null ? "" : value.toString();
    }
}
