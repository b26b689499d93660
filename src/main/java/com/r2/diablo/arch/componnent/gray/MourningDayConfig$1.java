/*
 * Reacts to each configuration update by reloading every key of the changed namespace from
 * OrangeConfig and passing the full map to the enclosing MourningDayConfig's applyConfig, which
 * overwrites its parsed state.
 */
package com.r2.diablo.arch.componnent.gray;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class MourningDayConfig$1 implements OConfigListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Outer instance whose fields are rewritten on each update.
     */
    final MourningDayConfig this$0;

    MourningDayConfig$1(MourningDayConfig outer) {
        this.this$0 = outer;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> changeConfigs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "385572797")) {
            surgeon.surgeon$dispatch("385572797", new Object[]{this, namespace, changeConfigs});
            return;
        }
        // Reload the whole namespace rather than only the changed keys
        Map<String, String> configMap = OrangeConfig.getInstance().getConfigs(namespace);
        // The return value is ignored, so a namespace without a usable gray_day entry leaves the
        // previous state in place.
        this.this$0.applyConfig(configMap);
    }
}
