/*
 * Decides whether the goods list guide appears: never for target "other" or the ORIGINAL scheme,
 * otherwise only while the goods filter is unused.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.GoodsListGuideScheme

object GoodsListGuideChecker {

    fun shouldShowGuide(
        target: String?,
        goodsListScheme: GoodsListGuideScheme,
        hasUsedGoodsFilter: Boolean
    ): Boolean {
        if (target == "other") return false
        if (goodsListScheme == GoodsListGuideScheme.ORIGINAL) return false
        return !hasUsedGoodsFilter
    }
}
