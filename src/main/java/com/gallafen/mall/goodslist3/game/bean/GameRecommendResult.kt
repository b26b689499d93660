/*
 * Holds one page of recommended goods, with its recommendation and scenario ids and a next-page
 * flag.
 */
package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep
import com.gallafen.mall.bean.DeliverComp
import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * Keep stops code shrinkers from removing or renaming these fields.
 */
@Keep
data class GameRecommendResult(
    //商品列表
    var items: List<DeliverComp<GoodsListBean>>? = null,
    //推荐编号
    var recId: String? = null,
    //场景id
    var scenarioId: String? = null,
    //是否有下一页
    var hasNextPage: Boolean = false
)
