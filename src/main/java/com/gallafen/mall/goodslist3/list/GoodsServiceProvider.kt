/*
 * Supplies the goods service as a no-argument function that fetches it from ServiceLocator on
 * every call.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goods.api.IGoodsService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

object GoodsServiceProvider: () -> IGoodsService {
    override fun invoke(): IGoodsService {
      return ServiceLocator.get(IGoodsService::class.java)
    }
}
