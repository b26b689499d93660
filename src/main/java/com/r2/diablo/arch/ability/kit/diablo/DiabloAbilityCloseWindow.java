/*
 * Exposes the "closeWindow" ability by handing each execution to DiabloAbilityHandler together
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

public class DiabloAbilityCloseWindow extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "closeWindow";
    /**
     * Private, so instances are created only through Builder.build.
     */
    private DiabloAbilityCloseWindow(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    /**
     * The args value is not read, and the handler uses the name carried in the call to pick its
     * target, not API_NAME.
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
         * The Object argument is ignored, and every call returns a new instance that shares one
         * bridge source.
         */
        @Override
        public DiabloAbilityCloseWindow build(Object o) {
            return new DiabloAbilityCloseWindow(bridgeSource);
        }
    }

}
