/*
 * Exposes the "getEnv" ability as a shim: the Builder captures a bridge source, build wraps it in
 * an instance, and execution goes to DiabloAbilityHandler.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityGetEnv extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "getEnv";
    /**
     * Private, so construction goes through Builder.build.
     */
    private DiabloAbilityGetEnv(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    public static class Builder implements AKIBuilderAbility {
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            this.bridgeSource = bridgeSource;
        }

        /**
         * Ignores its argument and returns a new instance over the builder's bridge source each
         * time.
         */
        @Override
        public DiabloAbilityGetEnv build(Object o) {
            return new DiabloAbilityGetEnv(bridgeSource);
        }
    }

    /**
     * The args value is unused, and the handler routes by the name in the call rather than by
     * API_NAME.
     */
    @Override
    protected e_2 onExecuteWithData(h_2 ability, g_2 args, AKIAbilityCallback callback) {
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, ability, callback);
    }
}
