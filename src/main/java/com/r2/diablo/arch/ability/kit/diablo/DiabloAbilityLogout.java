/*
 * Exposes the "logout" ability as a shim: the Builder holds a bridge source, each built instance
 * keeps it, and execution goes to DiabloAbilityHandler.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityLogout extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "logout";
    /**
     * Private, so construction happens only through Builder.build.
     */
    private DiabloAbilityLogout(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * The Object argument is ignored, and each call returns a fresh instance that shares one
         * bridge source.
         */
        @Override
        public DiabloAbilityLogout build(Object o) {
            return new DiabloAbilityLogout(bridgeSource);
        }
    }

    /**
     * The args value is unused, and routing follows the name inside the call, not API_NAME.
     */
    @Override
    protected e_2 onExecuteWithData(h_2 ability, g_2 args, AKIAbilityCallback callback) {
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, ability, callback);
    }
}
