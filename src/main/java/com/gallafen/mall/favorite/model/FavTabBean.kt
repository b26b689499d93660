/*
 * Describes one favorites tab by its type code, display name and favorite count.
 */
package com.gallafen.mall.favorite.model

import androidx.annotation.Keep

@Keep
data class FavTabBean(
    var favType: Int = 0,// 类型
    var tabName: String? = null,// 名称
    var num: Int = 0// 收藏数量
)
