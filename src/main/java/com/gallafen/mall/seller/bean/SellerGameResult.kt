/*
 * Mutable result pairing a SellerGame list with a search URL, both initially null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class SellerGameResult {
    var recommendGoodsGameDTOList: List<SellerGame>? = null
    var gameSearchUrl: String? = null
}
