/*
 * Holds one recommendation card: a category, its goods, a target URL and a title, all nullable.
 */
package com.gallafen.mall.goods.api.bean

import androidx.annotation.Keep

@Keep
class GoodsRecommendCardData {
    var category: GoodsRecommendCategory? = null
    var goodsList: List<GoodsListBean>? = null // 商品 listBeans
    var targetUrl: String? = null
    var title: String? = null
}
