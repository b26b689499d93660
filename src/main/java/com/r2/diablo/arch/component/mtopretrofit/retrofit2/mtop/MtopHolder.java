/*
 * Wraps one Mtop instance, which the static factory of() takes and getMtop() returns. The
 * constructor is private, so of() is the only way to make a holder.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import mtopsdk.mtop.intf.Mtop;

public class MtopHolder {

    private static transient ISurgeon $surgeonFlag;
    private Mtop mtop;

    private MtopHolder(Mtop mtop) {
        this.mtop = mtop;

    }


    /**
     * Makes a new holder on each call, and stores a null mtop as given. Like getMtop, it first
     * hands the call to surgeon dispatch when InstrumentAPI.support accepts its key.
     */
    public static MtopHolder of(Mtop mtop) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1305546236")) {
            return (MtopHolder) surgeon.surgeon$dispatch("-1305546236", new Object[]{mtop});
        }
        return new MtopHolder(mtop);
    }

    public Mtop getMtop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1162634706")) {
            return (Mtop) surgeon.surgeon$dispatch("-1162634706", new Object[]{this});
        }
        return mtop;
    }

}
