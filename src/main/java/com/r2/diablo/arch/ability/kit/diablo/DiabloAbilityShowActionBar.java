/*
 * Implements the showActionBar ability. It forwards each call's data and callback, with the bridge
 * source it was built with, to DiabloAbilityHandler.executeAbility and returns that result. It
 * adds no logic of its own beyond the ISurgeon check. The private constructor means instances come
 * only from Builder, which injects the one IAbilityBridgeSource it holds.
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

public class DiabloAbilityShowActionBar extends AKBaseAbility {
	private static transient ISurgeon $surgeonFlag;

	public static final String API_NAME = "showActionBar";
    /**
     * Final and set only by the constructor, so an instance stays bound to one bridge source.
     */
    private final IAbilityBridgeSource abilityBridgeSource;

    private DiabloAbilityShowActionBar(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data, g_2 context,
                                    AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		// The dispatched result is returned in place of the handler call whenever the surgeon
		// supports this key.
		if (InstrumentAPI.support(surgeon, "-780724706")) {
			return (e_2) surgeon.surgeon$dispatch("-780724706", new Object[]{this, data, context, callback});
		}
		// The context parameter is not passed on; only the bridge source, data and callback reach
		// the handler.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}

	public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilityShowActionBar build(Object arg) {
			// Unless dispatched, build ignores its argument and makes a new instance around
			// bridgeSource.
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1499359987")) {
				return (DiabloAbilityShowActionBar) surgeon.surgeon$dispatch("1499359987", new Object[]{this, arg});
			}
			return new DiabloAbilityShowActionBar(bridgeSource);
		}
	}
}
