/*
 * Accepts any input, logs the object returned by aKAbilityData.d(), and immediately returns an
 * empty finished result without using the callback. Builder creates a new stateless instance on
 * each build.
 */
package com.gallafen.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class TryNextAbility extends AKBaseAbility {
    public static final long TRYNEXT = 5362926630435829893L;

    private static final String TAG = "DiabloAbilityTryNext";

    @Override
    protected e_2 onExecuteWithData(h_2 aKAbilityData, g_2 context, AKIAbilityCallback aKIAbilityCallback) {
        JSONObject params = aKAbilityData == null ? null : aKAbilityData.d();

        AppLog.Logger3.d("DiabloAbilityTryNext execute input " + params);
        // The result carries no data whatever the input holds, so nothing from params reaches the
        // caller.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public TryNextAbility build(Object o) {
            return new TryNextAbility();
        }
    }
}
