/*
 * Exposes the "hideActionBar" ability as a shim that hands each execution to DiabloAbilityHandler
 * with the bridge source that the Builder passed to this instance.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityHideActionBar extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "hideActionBar";
    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private DiabloAbilityHideActionBar(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    /**
     * The args value is unused, and the handler routes by the name carried in the call, not by
     * API_NAME.
     */
    @Override
    protected e_2 onExecuteWithData(h_2 ability, g_2 args, AKIAbilityCallback callback) {
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, ability, callback);
    }

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The Object argument is ignored, and every call creates a new instance that shares the
         * builder's bridge source.
         */
        @Override
        public DiabloAbilityHideActionBar build(Object o) {
            return new DiabloAbilityHideActionBar(bridgeSource);
        }
    }

}
