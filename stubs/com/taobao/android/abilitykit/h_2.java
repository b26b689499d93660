/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An ability's data: its type and the JSON it was called with, {"params": {...}, "callback": ...}.
 */
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class h_2 {
    private final String type;
    private final JSONObject data;

    public h_2(String type, JSONObject data) {
        this.type = type;
        this.data = data == null ? new JSONObject() : data;
    }

    /** The ability's type (its name). */
    public String b() {
        return type;
    }

    /** The whole data. */
    public JSONObject d() {
        return data;
    }

    /** The params object, or null. */
    public JSONObject h() {
        return data.getJSONObject("params");
    }

    public Object a(String key) {
        JSONObject params = h();
        return params == null ? null : params.get(key);
    }

    public JSONObject g(String key) {
        JSONObject params = h();
        return params == null ? null : params.getJSONObject(key);
    }

    public String i(String key) {
        JSONObject params = h();
        return params == null ? null : params.getString(key);
    }
}
