/*
 * Holds empty and short-result flags, a nullable game tab list, an exclusion string and tracking
 * data.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
data class GoodsLessEmptyResult(
    var lessGoodsGameList: List<GoodsGameTabBean>?,
    var excludeFilterLessGoods: String,
    var emptyResult: Boolean,
    var lessResult: Boolean,
    var track: Track?
)
