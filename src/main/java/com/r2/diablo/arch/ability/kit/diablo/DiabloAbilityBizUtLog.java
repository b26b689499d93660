/*
 * Exposes the "bizLog" ability by passing every call to DiabloAbilityHandler along with a bridge
 * source that the Builder supplies once and each built instance keeps.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityBizUtLog extends AKBaseAbility {

    private final IAbilityBridgeSource abilityBridgeSource;
    public static final String API_NAME = "bizLog";
    /**
     * Private, so instances come only from Builder.build.
     */
    private DiabloAbilityBizUtLog(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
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
        public DiabloAbilityBizUtLog build(Object o) {
            return new DiabloAbilityBizUtLog(bridgeSource);
        }
    }

    /**
     * The args value is not read, and the handler routes by the name carried in the call rather
     * than by API_NAME.
     */
    @Override
    protected e_2 onExecuteWithData(h_2 ability, g_2 args, AKIAbilityCallback callback) {
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, ability, callback);
    }
}
