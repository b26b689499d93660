/*
 * Wraps one HotSearchResult; @Keep stops code shrinking from renaming or removing it.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class RecommendResult(val result: HotSearchResult)
