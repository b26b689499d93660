/*
 * Binds IGoodsService to a GoodsService instance through the AxisProvider contract.
 */
package com.gallafen.mall.goods.api

import com.gallafen.mall.goods.GoodsService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IGoodsService$$AxisBinder` : AxisProvider<IGoodsService> {
    /**
     * Ignores c and constructs a fresh GoodsService on every call.
     */
    override fun buildAxisPoint(c: Class<IGoodsService>): IGoodsService {
        return GoodsService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.mall.goods.GoodsService"
    }

}
