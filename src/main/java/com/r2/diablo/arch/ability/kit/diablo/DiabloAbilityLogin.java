/*
 * Exposes the "login" ability by passing each call to DiabloAbilityHandler together with the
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

public class DiabloAbilityLogin extends AKBaseAbility {
    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "login";
    /**
     * Private, so instances come only from Builder.build.
     */
    private DiabloAbilityLogin(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    /**
     * The args value is not read, and the handler selects its target by the name in the call
     * rather than by API_NAME.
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
         * Ignores its argument and returns a new instance bound to the builder's bridge source.
         */
        @Override
        public DiabloAbilityLogin build(Object o) {
            return new DiabloAbilityLogin(bridgeSource);
        }
    }

}
