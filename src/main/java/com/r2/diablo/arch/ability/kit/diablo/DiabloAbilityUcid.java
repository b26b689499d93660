/*
 * Implements the getUCID ability. It does nothing itself beyond handing each call's data and
 * callback, with its bridge source, to DiabloAbilityHandler.executeAbility and returning that
 * result. Instances are made only through Builder, which passes in the single IAbilityBridgeSource
 * it was constructed with. An ISurgeon that supports the matching key can replace either the
 * execution or the build.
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

public class DiabloAbilityUcid extends AKBaseAbility{
	private static transient ISurgeon $surgeonFlag;
	
	public static final String API_NAME = "getUCID";
	private final IAbilityBridgeSource abilityBridgeSource;

	private DiabloAbilityUcid(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data, g_2 context, AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		// A supporting ISurgeon returns the result itself, so the handler is not called.
		if (InstrumentAPI.support(surgeon, "906548797")) {
			return (e_2) surgeon.surgeon$dispatch("906548797", new Object[]{this, data, context, callback});
		}
		// Whatever the handler returns, including a null, is passed straight back to the caller.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}

	public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilityUcid build(Object arg) {
			// Returns a new DiabloAbilityUcid per call unless the surgeon handles this key; the
			// argument is ignored.
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "-1062979333")) {
				return (DiabloAbilityUcid) surgeon.surgeon$dispatch("-1062979333", new Object[]{this, arg});
			}
			return new DiabloAbilityUcid(bridgeSource);
		}
	}
}
