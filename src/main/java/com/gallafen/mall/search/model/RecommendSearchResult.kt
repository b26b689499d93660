/*
 * Pairs a list of hot-search entries with tracking data; either may be null.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.search.comprehensive.bean.HotSearchBean

@Keep
data class RecommendSearchResult(
    var hotkeyDTOS: List<HotSearchBean>?,
    var track: Track?
)
