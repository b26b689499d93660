/*
 * Holds one page of goods search results: delivered components, tracking data, a next-page flag, a
 * condition id, a separate result for few or no hits, and optional configs.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

import com.gallafen.common.bean.Track

/**
 * Keep stops code shrinking from removing or renaming this class; every field defaults except the
 * few-or-no-result one, which callers must pass.
 */
@Keep
data class GoodsSearchDeliverResult(
    var deliverComps: MutableList<GoodsDeliverComponent>? = null,
    var track: Track? = null,
    var hasNextPage: Boolean = false,
    var searchConditionId: String? = null,
    //少结果或无结果时的商品搜索结果
    var lessEmptyResultGoodsSearchResultDTO: GoodsLessEmptyResult?,
    var extData: GoodsSearchExtData? = null,
    var subscribeConfig: SubscribeConfig? = null,
    var goodsMergeImgConfig: GoodsMergeImgConfig? = null,
    var jumpInfo: GoodsJumpInfo? = null
)
