// Stand-in for the UT analytics logger: writes tag and key/value arguments to logcat.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {
    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null) {
            for (Object a : args) {
                if (a instanceof Object[] && ((Object[]) a).length == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(a instanceof Throwable ? Log.getStackTraceString((Throwable) a) : String.valueOf(a));
            }
        }
        return sb.toString();
    }

    public static void d(String tag, Object... args) {
        Log.d("UT." + tag, join(args));
    }

    public static void i(String tag, Object... args) {
        Log.i("UT." + tag, join(args));
    }

    public static void w(String tag, Object... args) {
        Log.w("UT." + tag, join(args));
    }

    public static void e(String tag, Object... args) {
        Log.e("UT." + tag, join(args));
    }
}
