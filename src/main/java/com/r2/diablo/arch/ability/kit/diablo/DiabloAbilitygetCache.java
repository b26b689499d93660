/*
 * Implements the getCache ability, pairing with setCache through the same handler. Each execution
 * passes the stored bridge source, the data and the callback to
 * DiabloAbilityHandler.executeAbility and returns the result. Builder holds one
 * IAbilityBridgeSource and wraps it in a new instance on every build. If an ISurgeon reports
 * support for a method's key, that method's result comes from dispatch instead.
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

public class DiabloAbilitygetCache extends AKBaseAbility {
	private static transient ISurgeon $surgeonFlag;

	public static final String API_NAME = "getCache";

	private final IAbilityBridgeSource abilityBridgeSource;

	/**
	 * The only route to an instance; the private constructor below is reached only through build.
	 */
	public static class Builder implements AKIBuilderAbility {

        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
		public DiabloAbilitygetCache build(Object arg) {
			ISurgeon surgeon = $surgeonFlag;
			// When support is reported for this key, the dispatched object is returned in place of
			// a new instance.
			if (InstrumentAPI.support(surgeon, "2014888667")) {
				return (DiabloAbilitygetCache) surgeon.surgeon$dispatch("2014888667", new Object[]{this, arg});
			}
			return new DiabloAbilitygetCache(bridgeSource);
		}

	}

	private DiabloAbilitygetCache(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

	@Override
	protected e_2 onExecuteWithData(h_2 data, g_2 context,
			AKIAbilityCallback callback) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1900976282")) {
			return (e_2) surgeon.surgeon$dispatch("1900976282", new Object[]{this, data, context, callback});
		}
		// The context is unused. Any reading of cached values happens in executeAbility, not here.
		return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
	}
}
