/*
 * Ability that only logs its input at debug level and completes synchronously with an empty
 * finished result; each instance stores the bridge source passed through the Builder.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

import applog.Logger3;

/**
 * Deprecated by {@link DiabloEventAbility}.
 */
@Deprecated
public class DiabloBizLogAbility extends AKBaseAbility {
    public static final long DIABLOBIZLOG = -3042977616097647458L;

    private final IUltronBridgeSource ultronBridgeSource;

    public DiabloBizLogAbility(IUltronBridgeSource source) {
        ultronBridgeSource = source;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 iDataContext, g_2 iExecuteContext, AKIAbilityCallback akiAbilityCallback) {
        // A null data context is tolerated and logged as null.
        JSONObject input = iDataContext == null?null:iDataContext.h();
        Logger3.debug("DiabloAbilityBizLog execute " + input);
        // Finishes at once with no data, so the ability callback is never used.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        private final IUltronBridgeSource ultronBridgeSource;

        public Builder(IUltronBridgeSource source) {
            ultronBridgeSource = source;
        }
        @Override
        public DiabloBizLogAbility build(Object arg) {
            return new DiabloBizLogAbility(ultronBridgeSource);
        }
    }
}
