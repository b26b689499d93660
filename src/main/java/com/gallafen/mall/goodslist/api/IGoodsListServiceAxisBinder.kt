/*
 * Supplies IGoodsListService through the axis provider: buildAxisPoint returns a GoodslistService
 * and getAxisPointName reports that class's qualified name. Each method first asks InstrumentAPI
 * whether the shared surgeonFlag handles its id, and if so returns the dispatched result instead.
 */
package com.gallafen.mall.goodslist.api

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.GoodslistService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IGoodsListService$$AxisBinder` : AxisProvider<IGoodsListService> {
    override fun buildAxisPoint(cls: Class<IGoodsListService>?): IGoodsListService? {
        if (InstrumentAPI.support(surgeonFlag, "-345133469")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-345133469",
                arrayOf<Any?>(this, cls)
            ) as IGoodsListService
        }
        // Builds a new instance on every call, with no caching here.
        return GoodslistService()
    }

    override fun getAxisPointName(): String? {
        if (InstrumentAPI.support(surgeonFlag, "2089011242")) {
            return surgeonFlag!!.`surgeon$dispatch`("2089011242", arrayOf<Any?>(this)) as String
        }
        return "com.gallafen.mall.goodslist3.GoodslistService"
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
