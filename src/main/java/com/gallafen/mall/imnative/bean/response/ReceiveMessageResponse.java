package com.gallafen.mall.imnative.bean.response;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Holds the ID of the last received message. It is boxed, so getLastReceivedId may return null,
 * and unboxing it then throws NullPointerException.
 */
public class ReceiveMessageResponse {
    private static transient ISurgeon $surgeonFlag;
    Long lastReceivedId;

    /**
     * Getter method for property <tt>lastReceivedId</tt>.
     *
     */
    public Long getLastReceivedId() {
        if (InstrumentAPI.support($surgeonFlag, "775974733")) {
            return (Long) $surgeonFlag.surgeon$dispatch("775974733", new Object[]{this});
        }
        return lastReceivedId;
    }

    /**
     * Setter method for property <tt>lastReceivedId</tt>.
     *
     * @param lastReceivedId  value to be assigned to property lastReceivedId
     */
    public void setLastReceivedId(Long lastReceivedId) {
        if (InstrumentAPI.support($surgeonFlag, "-24433285")) {
            $surgeonFlag.surgeon$dispatch("-24433285", new Object[]{this, lastReceivedId});
            return;
        }
        this.lastReceivedId = lastReceivedId;
    }
}
