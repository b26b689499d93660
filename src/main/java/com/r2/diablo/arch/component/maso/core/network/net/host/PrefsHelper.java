/*
 * Provides one lazily created shared instance that reads and writes strings and string sets in the
 * app's default SharedPreferences, using the context held by MagaManager.INSTANCE. DNS lists go to
 * an in-memory KvCache instead. Lists are saved as sets, so their order and duplicates are lost
 * between a save and a load.
 */
package com.r2.diablo.arch.component.maso.core.network.net.host;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.r2.diablo.arch.component.maso.core.base.MagaLog;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile PrefsHelper instance;
    private KvCache cache = new KvCache();

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    public String getString2(String key, String defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        return preferences.getString(key, defaultValue);
    }

    public ArrayList<String> getStringList(String key, ArrayList<String> defaultValue) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);

        ArrayList<String> hosts = new ArrayList<>();
        // An empty stored set is treated like a missing key, so a key saved with no hosts returns
        // a new list filled from defaultValue.
        Set<String> hashSet = preferences.getStringSet(key, new HashSet<String>());
        if (hashSet.size() > 0) {
            for (String item : hashSet) {
                hosts.add(item);
            }
        } else if (defaultValue != null) {
            for (String s : defaultValue) {
                hosts.add(s);
            }
        }
        return hosts;
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but later reads see the new value at once.
        editor.apply();
    }

    public void putStringList(String key, ArrayList<String> hosts) {
        HashSet<String> set = new HashSet<>();
        for (String host : hosts) {
            MagaLog.log("MasoWaLog", ",save gateway:" + host);
            set.add(host);
        }
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        Editor editor = preferences.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }

    public void putDnsList(String key, ArrayList<String> hosts) {
        // These lists go only to the in-memory cache, not to SharedPreferences, so they are gone
        // when the process ends.
        cache.putList(key, hosts);
    }
}
