/*
 * Wrapper for the game list returned by a seller game search.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

/**
 * gameList stays null until assigned.
 */
@Keep
class SellerGameSearchResult {
    /** 搜索到的游戏列表。 */
    var gameList: List<SellerGameSearchItem>? = null
}
