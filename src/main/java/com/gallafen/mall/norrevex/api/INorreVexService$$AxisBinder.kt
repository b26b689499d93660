package com.gallafen.mall.norrevex.api

import com.gallafen.mall.norrevex.NorreVexServiceImpl
import com.r2.diablo.arch.componnent.axis.AxisProvider

// Class name is resolved by the axis framework at runtime
class `INorreVexService$$AxisBinder` : AxisProvider<INorreVexService> {
    /**
     * Creates a new NorreVexServiceImpl on every call; any sharing is left to the framework.
     */
    override fun buildAxisPoint(c: Class<INorreVexService>): INorreVexService {
        return NorreVexServiceImpl()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.mall.norrevex.NorreVexServiceImpl"
    }
}
