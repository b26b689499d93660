/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Typed reads of a JSON object that give the default for a missing object, key or type.
 */
package com.taobao.android.abilitykit.utils;

import com.alibaba.fastjson.JSONObject;

public final class c_2 {
    private c_2() {
    }

    public static boolean b(JSONObject json, String key, boolean defaultValue) {
        Object value = json == null ? null : json.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public static JSONObject e(JSONObject json, String key, JSONObject defaultValue) {
        Object value = json == null ? null : json.get(key);
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    public static String f(JSONObject json, String key, String defaultValue) {
        Object value = json == null ? null : json.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
