/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * A finished ability that failed, with the data that tells why.
 */
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKAbilityFinishedErrorResult extends AKAbilityFinishedResult {
    public AKAbilityFinishedErrorResult(JSONObject result) {
        super(result);
    }

    @Override
    public boolean hasError() {
        return true;
    }
}
