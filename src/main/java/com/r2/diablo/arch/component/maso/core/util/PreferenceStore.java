package com.r2.diablo.arch.component.maso.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Device values PhoneInfo keeps between runs, in the named SharedPreferences file. */
public final class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /** The stored value of prefix + key in the store, or "" (also when there is no context). */
    public String get(Context context, String store, String prefix, String key) {
        if (context == null) {
            return "";
        }
        return prefs(context, store).getString(prefix + key, "");
    }

    public void put(Context context, String store, String prefix, String key, String value) {
        if (context == null) {
            return;
        }
        prefs(context, store).edit().putString(prefix + key, value).apply();
    }

    private SharedPreferences prefs(Context context, String store) {
        return context.getApplicationContext().getSharedPreferences(store, Context.MODE_PRIVATE);
    }
}
