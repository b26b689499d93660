/*
 * Holds the goods-list guide state and derives from it whether the guide shows and whether
 * selection is forced.
 */
package com.gallafen.mall.onboard.api

import androidx.annotation.Keep

@Keep
data class GoodsListGuideContext(
    val experimentGroup: String,
    val scheme: Int,
    val pending: Boolean
) {
    /**
     * Scheme 2 with pending set gives true; scheme 0 (ORIGINAL) never shows, whatever pending is.
     */
    val shouldShow: Boolean
        get() = scheme != GoodsListGuideScheme.ORIGINAL.value && pending

    val forceSelection: Boolean
        get() = scheme == GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE.value
}
