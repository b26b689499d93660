/*
 * Binds IOnBoardService to its implementation for AxisProvider. Both methods first ask
 * InstrumentAPI.support whether surgeonFlag handles their id; if so, they pass the receiver and
 * arguments through surgeon$dispatch and cast the result back.
 */
package com.gallafen.mall.onboard.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.onboard.OnBoardServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IOnBoardService$$AxisBinder` : AxisProvider<IOnBoardService> {
    override fun buildAxisPoint(aClass: java.lang.Class<IOnBoardService>): IOnBoardService {
        // By default each call builds a new OnBoardServiceImpl; nothing here keeps or reuses the
        // instance.
        return if (InstrumentAPI.support(surgeonFlag, "1695897123")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1695897123",
                arrayOf<Any>(this, aClass)
            ) as IOnBoardService
        } else OnBoardServiceImpl()
    }

    override fun getAxisPointName(): String {
        return if (InstrumentAPI.support(surgeonFlag, "-1151495734")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1151495734",
                arrayOf<Any>(this)
            ) as String
        } else "com.gallafen.mall.onboard.OnBoardServiceImpl"
    }

    companion object {
        @Transient
        private val surgeonFlag: ISurgeon? = null
    }
}
