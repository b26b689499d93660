/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * A finished ability, with its result data.
 */
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKAbilityFinishedResult extends e_2 {
    private final JSONObject result;

    public AKAbilityFinishedResult() {
        this(new JSONObject());
    }

    public AKAbilityFinishedResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getResult() {
        return result;
    }

    @Override
    public boolean hasError() {
        return false;
    }
}
