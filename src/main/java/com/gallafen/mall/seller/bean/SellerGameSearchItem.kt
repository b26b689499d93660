/*
 * Mutable model of one game hit from a seller game search.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

/**
 * gameId falls back to 0 when never set.
 */
@Keep
class SellerGameSearchItem {
    /** 游戏 ID。 */
    var gameId: Long = 0

    /** 游戏名称。 */
    var gameName: String? = null

    /** 页面地址。 */
    var url: String? = null

    /** 导航参数。 */
    var navigation: String? = null
}
