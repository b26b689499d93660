/*
 * A source-only annotation whose constants mark a price trend as falling, unchanged or rising.
 */
package com.gallafen.mall.goodslist3.bean

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class PriceTrendType {
    companion object {
        const val DOWN = -1
        const val EQUAL = 0
        const val UP = 1
    }
}
