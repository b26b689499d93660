/*
 * Exposes the "getClientInfo" ability as a thin shim: the Builder holds a bridge source, each
 * built instance keeps it, and execution is handed to DiabloAbilityHandler.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityClientInfo extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "getClientInfo";
    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private DiabloAbilityClientInfo(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * Ignores its argument and returns a fresh instance bound to the builder's bridge source.
         */
        @Override
        public DiabloAbilityClientInfo build(Object o) {
            return new DiabloAbilityClientInfo(bridgeSource);
        }
    }

    /**
     * The args value is unused, and routing depends on the name inside the call, not on API_NAME.
     */
    @Override
    protected e_2 onExecuteWithData(h_2 ability, g_2 args, AKIAbilityCallback callback) {
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, ability, callback);
    }
}
