// Stand-in for the UT analytics preference store (one SharedPreferences file).
package com.alibaba.analytics.utils;

import android.content.Context;

public class SpSetting {
    private static final String FILE = "ut_setting";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
