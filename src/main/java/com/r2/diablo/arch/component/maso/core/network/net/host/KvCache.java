/*
 * Holds objects by string key in a concurrent in-memory map. Storing null removes the key, and
 * exceptions from the map, such as one for a null key, are logged instead of thrown.
 */
package com.r2.diablo.arch.component.maso.core.network.net.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class KvCache {
    private ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    public void put(String key, Object object) {
        try {
            if (object == null) {
                map.remove(key);
            } else {
                map.put(key, object);
            }
        } catch (Exception e) {
            Log.w("KVCache", e);
        }
    }

    public void putList(String key, ArrayList<String> object) {
        put(key, object);
    }
}
