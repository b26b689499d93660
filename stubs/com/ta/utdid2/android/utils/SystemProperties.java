// Stand-in for the utdid system-property reader: reads android.os.SystemProperties by reflection
// ("" when it is missing).
package com.ta.utdid2.android.utils;

public class SystemProperties {
    public static String get(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object v = c.getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : (String) v;
        } catch (Throwable t) {
            return "";
        }
    }
}
