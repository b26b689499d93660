/*
 * Deprecated ability that only writes its input payload to the debug log and finishes at once with
 * an empty result. Its builder makes a fresh instance per build, passing on the stored bridge
 * source.
 */
package com.r2.diablo.arch.ability.kit;

import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

import AppLog.Logger3;

@Deprecated
public class DiabloBizLogAbility extends AKBaseAbility {

    public static final long DIABLOBIZLOG = -3042977616097647458L;
    private final IAbilityBridgeSource abilityBridgeSource;

    public DiabloBizLogAbility(IAbilityBridgeSource bridgeSource) {
        this.abilityBridgeSource = bridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(final h_2 input, g_2 dataNode,
                                              final AKIAbilityCallback abilityCallback) {
        // A null input is logged as null rather than dereferenced.
        Logger3.debug("DiabloAbilityBizLog execute " + (input == null ? null : input.h()));
        // Returned synchronously, so the ability callback is never invoked.
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource ultronBridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            ultronBridgeSource = bridgeSource;
        }

        @Override
        public DiabloBizLogAbility build(Object o) {
            return new DiabloBizLogAbility(ultronBridgeSource);
        }
    }
}
