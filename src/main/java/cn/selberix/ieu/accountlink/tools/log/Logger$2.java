/*
 * Gives the diablolog framework three fixed scheduling values: 20000 for the low-priority send
 * interval, and 10000 for both the high-priority send interval and the log flush interval. Each
 * method returns its constant unless InstrumentAPI.support accepts $surgeonFlag for its key. In
 * that case the Integer from surgeon$dispatch is unboxed and returned instead.
 */
package cn.selberix.ieu.accountlink.tools.log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat;

public final class Logger$2 implements IDiabloLogStat {
    private static transient ISurgeon $surgeonFlag;

    Logger$2() {
    }

    @Override // com.r2.diablo.arch.component.diablolog.IDiabloLogStat
    public int lowPrioritySendInterval() {
        ISurgeon iSurgeon = $surgeonFlag;
        return !InstrumentAPI.support(iSurgeon, "-1695691597") ? 20000 : ((Integer) iSurgeon.surgeon$dispatch("-1695691597", new Object[]{this})).intValue();
    }

    @Override // com.r2.diablo.arch.component.diablolog.IDiabloLogStat
    public int highPrioritySendInterval() {
        ISurgeon iSurgeon = $surgeonFlag;
        return !InstrumentAPI.support(iSurgeon, "393151109") ? 10000 : ((Integer) iSurgeon.surgeon$dispatch("393151109", new Object[]{this})).intValue();
    }

    @Override // com.r2.diablo.arch.component.diablolog.IDiabloLogStat
    public int logFlushInterval() {
        ISurgeon iSurgeon = $surgeonFlag;
        return !InstrumentAPI.support(iSurgeon, "2124389171") ? 10000 : ((Integer) iSurgeon.surgeon$dispatch("2124389171", new Object[]{this})).intValue();
    }
}
