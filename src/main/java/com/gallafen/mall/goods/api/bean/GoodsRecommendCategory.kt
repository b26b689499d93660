/*
 * Holds a category id with its parent, related and root ids and a name, all nullable.
 */
package com.gallafen.mall.goods.api.bean

import androidx.annotation.Keep

/**
 * 后端返回的 category 描述
 */
@Keep
class GoodsRecommendCategory {
    var id: String? = null
    var name: String? = null
    var parentId: String? = null
    var relateId: String? = null
    var rootId: String? = null
}
