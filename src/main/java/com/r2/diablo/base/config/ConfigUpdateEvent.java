/*
 * Holds the config string of an update event. Its getter and setter each first check the
 * class-wide $surgeonFlag against their own id. When InstrumentAPI reports support, they hand the
 * call to that ISurgeon instead of touching the field.
 */
package com.r2.diablo.base.config;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * config update event.
 */

public class ConfigUpdateEvent {
    private static transient ISurgeon $surgeonFlag;
    private String config;

    public ConfigUpdateEvent(String config) {
        this.config = config;
    }

    public String getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1080787222")) {
            return (String) surgeon.surgeon$dispatch("1080787222", new Object[]{this});
        }
        return config;
    }

    public void setConfig(String config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2044540808")) {
            surgeon.surgeon$dispatch("2044540808", new Object[]{this, config});
            return;
        }
        this.config = config;
    }
}
