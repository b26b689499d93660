/*
 * Maps integer scheme codes to goods-list guide variants.
 */
package com.gallafen.mall.onboard.api

import androidx.annotation.Keep

@Keep
enum class GoodsListGuideScheme(val value: Int) {
    ORIGINAL(0),
    FORCE_SELECTION_AND_SUBSCRIBE(1),
    ENTER_FILTER(2);

    companion object {
        /**
         * Unknown codes, such as 5, fall back to ORIGINAL rather than throwing.
         */
        fun fromValue(value: Int): GoodsListGuideScheme {
            return values().find { it.value == value } ?: ORIGINAL
        }
    }
}
