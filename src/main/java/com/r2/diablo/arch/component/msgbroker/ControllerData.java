/*
 * Plain holder pairing an id with an array of message names. Each accessor first defers to the
 * static $surgeonFlag hook when it supports that method's key.
 */
package com.r2.diablo.arch.component.msgbroker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ControllerData {

    private static transient ISurgeon $surgeonFlag;
    public String id;
    /**
     * Null until set; setMessages stores the given array without copying it.
     */
    public String[] messages;

    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1761161644")) {
            return (String) surgeon.surgeon$dispatch("1761161644", new Object[]{this});
        }
        return id;
    }

    public String[] getMessages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "809056562")) {
            return (String[]) surgeon.surgeon$dispatch("809056562", new Object[]{this});
        }
        // Returns the stored array itself, so a caller's changes to its elements are seen by this
        // object.
        return messages;
    }

    public void setId(String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1897755570")) {
            surgeon.surgeon$dispatch("1897755570", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setMessages(String[] messages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1710269400")) {
            surgeon.surgeon$dispatch("-1710269400", new Object[]{this, messages});
            return;
        }
        this.messages = messages;
    }
}
