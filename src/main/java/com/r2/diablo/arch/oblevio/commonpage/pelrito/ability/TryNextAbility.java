/*
 * Acts as a placeholder ability that finishes immediately with an empty finished result, logging
 * its input at debug level and never touching the callback. Its nested Builder makes a new
 * instance on each build call and ignores the argument.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.ability;

import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

import logging.Logger;

/**
 * Try next 的 ability，主要是起到一个占位的作用，直接返回执行完成。
 *
 */
public class TryNextAbility extends AKBaseAbility {

    public static final long TRYNEXT = 5362926630435829893l;
    private static final String TAG = "DiabloAbilityTryNext";

    @Override
    protected e_2 onExecuteWithData(h_2 akAbilityData, g_2 akAbilityContext,
                                    AKIAbilityCallback akiAbilityCallback) {
        // The data is read only for the log line; a null ability data logs as null.
        Object data = akAbilityData == null ? null : akAbilityData.d();
        Logger.debug(TAG + " execute input " + data);
        // Returning a finished result directly means no later callback is expected.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        @Override
        public TryNextAbility build(Object o) {
            return new TryNextAbility();
        }
    }
}
