/*
 * Carries the values a goods list starts from: game and platform identity, several ids, a
 * string-keyed category map, a search condition id and preloaded goods.
 */
package com.gallafen.mall.goodslist3.bean.initial

import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.bean.GoodsDeliverComponent

/**
 * Every field is a nullable var that defaults to null, so callers may fill in any subset and must
 * null-check each value they read.
 */
data class GoodsListInitialInfo(
    var gameId: Long? = null,
    var gameName: String? = null,
    var gameIconUrl: String? = null,
    var platformId: Int? = null,
    var platformName: String? = null,
    var pid: Long? = null,
    var cid: Long? = null,
    var relatedId: String? = null,
    var categoryTreeKey4Plat: Map<String, GoodsCategoryBean>? = null,

    var searchConditionId: String? = null,

    var goodsList: List<GoodsDeliverComponent>? = null // 商品列表
)
