/*
 * Binds IUpgradeService to its implementation for the axis provider lookup. getAxisPointName gives
 * the UpgradeService class name as the key, and buildAxisPoint builds a new UpgradeService on each
 * call without using clazz.
 */
package com.gallafen.upgrade.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.upgrade.UpgradeService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IUpgradeService$$AxisBinder` : AxisProvider<IUpgradeService> {
    override fun getAxisPointName(): String {
        // Both methods hand the whole call to surgeon$dispatch when InstrumentAPI.support accepts
        // the flag and the method's id.
        if (InstrumentAPI.support(`$surgeonFlag`, "-471087158")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-471087158", arrayOf(this)) as String
        }
        return "com.gallafen.upgrade.UpgradeService"
    }

    override fun buildAxisPoint(clazz: Class<IUpgradeService>?): IUpgradeService {
        if (InstrumentAPI.support(`$surgeonFlag`, "1571213274")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1571213274", arrayOf(this, clazz)) as IUpgradeService
        }
        return UpgradeService()
    }

    private companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
}
