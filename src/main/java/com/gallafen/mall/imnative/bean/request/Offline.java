/*
 * Holds a single offline code string that starts as "ClientOffline". Its getter and setter forward
 * to surgeon$dispatch when InstrumentAPI.support returns true, and otherwise read or replace the
 * field.
 */
package com.gallafen.mall.imnative.bean.request;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class Offline {
    private static transient ISurgeon $surgeonFlag;
    String offlineCode ="ClientOffline";

    public String getOfflineCode() {
        if (InstrumentAPI.support($surgeonFlag, "-748333038")) {
            return (String) $surgeonFlag.surgeon$dispatch("-748333038", new Object[]{this});
        }
        return offlineCode;
    }

    public void setOfflineCode(String offlineCode) {
        if (InstrumentAPI.support($surgeonFlag, "271528356")) {
            $surgeonFlag.surgeon$dispatch("271528356", new Object[]{this, offlineCode});
            return;
        }
        // Accepts null or any other string in place of the default.
        this.offlineCode = offlineCode;
    }
}
