/*
 * Every field is nullable and starts as null, so readers must handle absent values; @Keep on both
 * classes stops code shrinking from renaming or removing them.
 */
package com.gallafen.mall.index.bean

import androidx.annotation.Keep

/**
 * 一键转卖信息：首页浮层展示的已购商品，以及上报查看后返回的疲劳度（hadViewTimesLimit）。
 */
@Keep
class SoldInfoResult {
    var goodsId: String? = null
    var newGameId: String? = null
    var realTitle: String? = null
    var itemImageUrl: String? = null
    var publishUrl: String? = null
    var promotionDesc: PromotionDesc? = null
    var hadViewTimesLimit: Boolean? = null

    @Keep
    class PromotionDesc {
        var firstPromotionText: String? = null
        var secondPromotionText: String? = null
    }

    /**
     * Prints only the ids, title and fatigue flag; the image, publish url and promotion texts are
     * left out.
     */
    override fun toString(): String {
        return "SoldInfoResult(goodsId=$goodsId, newGameId=$newGameId, realTitle=$realTitle, hadViewTimesLimit=$hadViewTimesLimit)"
    }
}
