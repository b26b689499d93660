/*
 * Adapts InitCallback onto an InitFlow. Each callback is forwarded to the flow's handleSuccess or
 * handleFailure, unless the ISurgeon dispatcher claims the method first.
 */
package com.r2.diablo.arch.library.base.init;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class InitFlow$1 implements InitCallback {
    /**
     * Static, so it is shared by every instance. When InstrumentAPI reports support for a method's
     * key, that call goes to this dispatcher and the method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    InitFlow outer;

    InitFlow$1(InitFlow flow) {
        this.outer = flow;
    }

    @Override
    public void onSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1584404299")) {
            surgeon.surgeon$dispatch("-1584404299", new Object[]{this});
            return;
        }
        this.outer.handleSuccess();
    }

    @Override
    public void onFailure(int errorCode, Throwable exception) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1144444960")) {
            surgeon.surgeon$dispatch("1144444960", new Object[]{this, errorCode, exception});
            return;
        }
        this.outer.handleFailure(errorCode, exception);
    }
}
