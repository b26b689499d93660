/*
 * Holds one recommendation result: a keyword list or a category, with tracking data attached.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.goods.api.bean.GoodsRecommendCategory

@Keep
class LessEmptyRecommendResult {
    var type: Int? = null
    var keywordList: MutableList<String>? = null
    var category: GoodsRecommendCategory? = null

    var track: Track? = null

    /**
     * True only when type is exactly 1; a null or any other type returns false.
     */
    fun isCategoryRecommend(): Boolean {
        return type == 1
    }
}
