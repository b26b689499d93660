/*
 * Implements the setCache ability as a pass-through. Each execution sends the data and callback,
 * along with the bridge source, to DiabloAbilityHandler.executeAbility and returns its result. The
 * nested Builder stores one IAbilityBridgeSource and constructs a new ability around it on every
 * build. When an ISurgeon supports the matching key, it can replace either step.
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

public class DiabloAbilitySetCache extends AKBaseAbility {
	private static transient ISurgeon $surgeonFlag;

	public static final String API_NAME = "setCache";

	private final IAbilityBridgeSource abilityBridgeSource;

	/**
	 * Every instance built by the same Builder shares that Builder's bridge source.
	 */
	public static class Builder implements AKIBuilderAbility {

        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilitySetCache build(Object arg) {
			ISurgeon surgeon = $surgeonFlag;
			// If the surgeon supports this key, its result is returned and no new instance is
			// made.
			if (InstrumentAPI.support(surgeon, "-1498765989")) {
				return (DiabloAbilitySetCache) surgeon.surgeon$dispatch("-1498765989", new Object[]{this, arg});
			}
			return new DiabloAbilitySetCache(bridgeSource);
		}

	}

	private DiabloAbilitySetCache(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data, g_2 context,
			AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1821329030")) {
			return (e_2) surgeon.surgeon$dispatch("1821329030", new Object[]{this, data, context, callback});
		}
		// Data and callback are forwarded as received. Context is left unused on this path.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}
}
