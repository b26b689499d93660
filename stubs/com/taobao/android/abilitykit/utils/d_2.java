/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Reads and writes one key of an ability's JSON store.
 */
package com.taobao.android.abilitykit.utils;

import com.alibaba.fastjson.JSONObject;

public final class d_2 {
    private d_2() {
    }

    public static Object b(String key, JSONObject store) {
        return key == null || store == null ? null : store.get(key);
    }

    /** Returns whether the store changed: false for a missing key or store. */
    public static boolean c(String key, JSONObject store, Object value) {
        if (key == null || key.isEmpty() || store == null) {
            return false;
        }
        store.put(key, value);
        return true;
    }
}
