package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session key that KeyManager received, kept in preferences of its own per app id so that it
 * survives a restart.
 */
public class KeyStorage {

    private final String name;

    public KeyStorage(String appId) {
        this.name = "adat_keys_" + appId;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
