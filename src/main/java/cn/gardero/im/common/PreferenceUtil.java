/*
 * Thin static wrappers over SharedPreferences taken from the application held by Env, opened in
 * private mode; a null or empty tag selects the default file named by PREF_TAG_DEFAULT.
 */
package cn.gardero.im.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.gardero.im.common.env.Env;

public class PreferenceUtil {

    private static final String PREF_TAG_DEFAULT = "PreferenceUtil";

    public static boolean contains(String key) {
        return contains(null, key);
    }

    public static boolean contains(String preferencesTag, String key) {
        return getSharedPreferences(preferencesTag).contains(key);
    }

    public static SharedPreferences getSharedPreferences(String pref) {
        // For example, getString(null, "k", "") and getString("", "k", "") both read the file
        // "PreferenceUtil".
        String packageName = TextUtils.isEmpty(pref) ? PREF_TAG_DEFAULT : pref;
        return Env.getInstance().getApplication().getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public static String getString(String pref, String key, String defaultValue) {
        return getSharedPreferences(pref).getString(key, defaultValue);
    }

    public static void setString(String pref, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(pref).edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getString sees the value before the write finishes.
        editor.apply();
    }
}
