// Stand-in for the Phenix image library (com.taobao.phenix): a running request; cancelling it drops its result and tells the cancel listener.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final PhenixCreator creator;
    volatile boolean cancelled;
    volatile boolean done;

    PhenixTicket(PhenixCreator creator) {
        this.creator = creator;
    }

    public boolean cancel() {
        if (done || cancelled) {
            return false;
        }
        cancelled = true;
        creator.notifyCancel();
        return true;
    }
}
