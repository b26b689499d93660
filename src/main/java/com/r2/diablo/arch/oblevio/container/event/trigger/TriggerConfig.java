/*
 * Per-trigger settings; on each new instance the private enabled flag starts as true.
 */
package com.r2.diablo.arch.oblevio.container.event.trigger;

import com.alibaba.surgeon.bridge.ISurgeon;

public class TriggerConfig {
    private static transient ISurgeon $surgeonFlag;

    private boolean enabled = true;

    public TriggerConfig() {
    }
}
