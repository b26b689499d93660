/*
 * Implements the selectPhotosAndUpload ability by delegating each execution to
 * DiabloAbilityHandler.executeAbility with the stored bridge source, the incoming data and the
 * callback. It returns that call's result directly and applies no checks or changes of its own.
 * Builder is the only way to create an instance; it passes its own IAbilityBridgeSource into the
 * private constructor each time build runs.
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

public class DiabloAbilitySelectPhotosAndUpload extends AKBaseAbility {
	private static transient ISurgeon $surgeonFlag;

	public static final String API_NAME = "selectPhotosAndUpload";
	/**
	 * Set once at construction and passed to the handler on every execution.
	 */
	private final IAbilityBridgeSource abilityBridgeSource;

	private DiabloAbilitySelectPhotosAndUpload(
            IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data,
                                    g_2 context, AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		// A supporting ISurgeon receives the receiver, data, context and callback and supplies the
		// return value. The normal path below then does not run.
		if (InstrumentAPI.support(surgeon, "-227164189")) {
			return (e_2) surgeon.surgeon$dispatch("-227164189", new Object[]{this, data, context, callback});
		}

		// Nothing here reads the data. Any handling of its contents happens inside executeAbility.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}

	public static class Builder implements AKIBuilderAbility {

        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilitySelectPhotosAndUpload build(Object arg) {
			// build ignores its argument and, unless dispatched, returns a new instance on each
			// call rather than reusing one.
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "197665789")) {
				return (DiabloAbilitySelectPhotosAndUpload) surgeon.surgeon$dispatch("197665789", new Object[]{this, arg});
			}
			return new DiabloAbilitySelectPhotosAndUpload(bridgeSource);
		}

	}
}
