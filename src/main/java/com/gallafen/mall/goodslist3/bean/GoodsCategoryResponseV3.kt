/*
 * Groups one platform's id and name with two GoodsCategoryBean lists.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * 游戏分类
 */
@Keep
class GoodsCategoryResponseV3 {
        var categoryTree: List<GoodsCategoryBean>? = null
        /**
         * Unlike the other fields, this defaults to 0 rather than null.
         */
        var platformId: Long = 0
        var platformName: String? = null
        var recommendCategories: List<GoodsCategoryBean>? = null
}
