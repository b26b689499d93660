/*
 * Supplies IPushService to the axis lookup: buildAxisPoint returns a new AgooPushService on every
 * call, and getAxisPointName returns that class's full name, so the two must change together. Each
 * method first forwards to the patch handler in $surgeonFlag when InstrumentAPI.support accepts
 * its key, and then returns the handler's cast result.
 */
package com.gallafen.push.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.push.agoo.AgooPushService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPushService$$AxisBinder` : AxisProvider<IPushService> {
    override fun buildAxisPoint(c: Class<IPushService>): IPushService {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1200170070")) {
            return surgeon!!.`surgeon$dispatch`("1200170070", arrayOf<Any?>(this, c)) as IPushService
        } else {
            return AgooPushService()
        }
    }

    override fun getAxisPointName(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "787266920")) {
            return surgeon!!.`surgeon$dispatch`("787266920", arrayOf<Any?>(this)) as String
        } else {
            return "com.gallafen.push.agoo.AgooPushService"
        }
    }

    companion object {
        // 补丁分发句柄，支持时方法调用转交给它处理
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
