/*
 * Implements the selectPhotos ability as a thin wrapper that hands the data and callback, with its
 * bridge source, to DiabloAbilityHandler.executeAbility and returns the result. An ISurgeon, if
 * present, can take over either the execution or the build for its key. Instances come only from
 * the nested Builder, which passes along the single IAbilityBridgeSource it was given.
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

public class DiabloAbilitySelectPhoto extends AKBaseAbility {
	private static transient ISurgeon $surgeonFlag;

	public static final String API_NAME = "selectPhotos";

	private final IAbilityBridgeSource abilityBridgeSource;

	/**
	 * Declared ahead of the private constructor, but it is the only way to create this ability
	 * from outside the class.
	 */
	public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilitySelectPhoto build(Object arg) {
			ISurgeon surgeon = $surgeonFlag;
			// When support is reported for this key, the dispatched result is cast and returned
			// instead of a new instance.
			if (InstrumentAPI.support(surgeon, "-104400697")) {
				return (DiabloAbilitySelectPhoto) surgeon.surgeon$dispatch("-104400697", new Object[]{this, arg});
			}
			return new DiabloAbilitySelectPhoto(bridgeSource);
		}
	}

	private DiabloAbilitySelectPhoto(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data,
			g_2 context, AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1871594440")) {
			return (e_2) surgeon.surgeon$dispatch("1871594440", new Object[]{this, data, context, callback});
		}
		// The context argument is not used. Data and callback go to the shared handler unchanged.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}
}
