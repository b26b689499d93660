/*
 * Exposes the "goBack" ability by passing each call to DiabloAbilityHandler together with the
 * bridge source that the Builder gave this instance.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityGoBack extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "goBack";
    /**
     * Private, so instances come only from Builder.build.
     */
    private DiabloAbilityGoBack(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    /**
     * The args value is not read, and which native handler runs depends on the name in the call,
     * not on API_NAME.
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
         * The Object argument is ignored, and each call returns a new instance that shares the
         * builder's bridge source.
         */
        @Override
        public DiabloAbilityGoBack build(Object o) {
            return new DiabloAbilityGoBack(bridgeSource);
        }
    }

}
