package com.gallafen.mall.favorite.model

import androidx.annotation.Keep
import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * 一条商品收藏：收藏记录的字段，以及收藏的商品（goods，商品已不存在时为 null）。
 */
@Keep
data class FavGoodsResult(
    var id: Long? = null,
    var uid: Long? = null,
    var ctime: Int? = null,
    var goodsId: Long? = null,
    var gmtCreate: String? = null,
    var seenStatus: Int? = null,
    var bargainType: Int? = null,
    var goodsStatus: Int? = null,
    var bargainPrice: Double? = null,
    var currentPrice: Double? = null,
    var exposureTime: Int? = null,
    var favoritePrice: Double? = null,
    var favoriteCount: Int? = null,
    var goods: GoodsListBean? = null
)
