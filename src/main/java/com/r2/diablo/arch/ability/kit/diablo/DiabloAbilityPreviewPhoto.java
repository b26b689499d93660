/*
 * Implements the previewPhotos ability, which does no work of its own. Each execution passes the
 * data and callback, together with the stored bridge source, to
 * DiabloAbilityHandler.executeAbility and returns whatever it produces. The context argument is
 * not read on the normal path. Builder keeps one IAbilityBridgeSource and gives it to every
 * instance it builds, which is the only way to get an instance because the constructor is private.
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

public class DiabloAbilityPreviewPhoto extends AKBaseAbility {
    private static transient ISurgeon $surgeonFlag;

    public static final String API_NAME = "previewPhotos";
    private final IAbilityBridgeSource abilityBridgeSource;

    private DiabloAbilityPreviewPhoto(IAbilityBridgeSource abilityBridgeSource) {
        this.abilityBridgeSource = abilityBridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 data, final g_2 context, AKIAbilityCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        // If the installed ISurgeon accepts this key, it handles the whole call and executeAbility
        // is never reached.
        if (InstrumentAPI.support(surgeon, "-1114827844")) {
            return (e_2) surgeon.surgeon$dispatch("-1114827844", new Object[]{this, data, context, callback});
        }
        // The data is passed on untouched. Unlike openWindow, nothing is rewritten before
        // delegating.
        return DiabloAbilityHandler.executeAbility(abilityBridgeSource, data, callback);
    }

    public static class Builder implements AKIBuilderAbility {
        private static transient ISurgeon $surgeonFlag;
        private final IAbilityBridgeSource bridgeSource;

        public Builder(IAbilityBridgeSource abilityBridgeSource) {
            this.bridgeSource = abilityBridgeSource;
        }

        @Override
        public DiabloAbilityPreviewPhoto build(Object arg) {
            // The build argument is ignored here. Unless the surgeon takes over, each call returns
            // a new instance bound to bridgeSource.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-441904229")) {
                return (DiabloAbilityPreviewPhoto) surgeon.surgeon$dispatch("-441904229", new Object[]{this, arg});
            }
            return new DiabloAbilityPreviewPhoto(bridgeSource);
        }
    }
}
