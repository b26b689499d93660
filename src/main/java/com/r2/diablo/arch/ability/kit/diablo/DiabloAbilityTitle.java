/*
 * Implements the setTitle ability as a thin delegate. Execution hands the bridge source, data and
 * callback to DiabloAbilityHandler.executeAbility and returns its result unchanged. Builder
 * captures one IAbilityBridgeSource and constructs a new instance with it on each build, because
 * the constructor cannot be called from outside. An ISurgeon can take over either method when
 * support is reported for its key.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityTitle extends AKBaseAbility {
    private static transient ISurgeon $surgeonFlag;

    public static final String API_NAME = "setTitle";
    /**
     * Every execution hands this to the handler, so it must be non-null if the handler relies on
     * it.
     */
    private final IAbilityBridgeSource abilityBridgeSource;

    private DiabloAbilityTitle(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 data, g_2 context, AKIAbilityCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        // The ISurgeon check runs first; if it passes, the handler below is bypassed entirely.
        if (InstrumentAPI.support(surgeon, "-262788538")) {
            return (e_2) surgeon.surgeon$dispatch("-262788538", new Object[]{this, data, context, callback});
        }
        // No title value is read here. Whatever the data carries is interpreted by executeAbility.
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
    }

    public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
        public DiabloAbilityTitle build(Object arg) {
            // The build argument is not used on the normal path. Each call yields a separate
            // instance.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1883487043")) {
                return (DiabloAbilityTitle) surgeon.surgeon$dispatch("1883487043", new Object[]{this, arg});
            }
            return new DiabloAbilityTitle(bridgeSource);
        }
    }
}
