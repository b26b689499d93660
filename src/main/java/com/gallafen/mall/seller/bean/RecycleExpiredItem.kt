/*
 * Pairs an expired goods view with its item id; both may be null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class RecycleExpiredItem {

    /** 商品view_model */
    var goodsView: RecycleExpiredGoodsView? = null

    /** 资源ID，用于 recycle 分页去重 */
    var itemId: Long? = null
}
