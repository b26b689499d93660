/*
 * Holds one seller account entry as a plain data class; every field defaults to null except type,
 * which defaults to 1.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
data class SellerAccount @JvmOverloads constructor(
    var goodsId: Long? = null,
    var newGameId: Long? = null,
    var gameName: String? = null,
    val itemImageUrl: String? = null,
    val gameImageUrl: String? = null,
    val price: Long? = null,
    val publishUrl: String? = null,
    val sellAccountSourceType: String? = null,
    val type: Int? = 1,
    val accountValuateId: Long? = null,

    var needCheckIntercept: Boolean? = null,
    var categoryId: Long? = null,
    var promotionTips: String? = null,
    var bottomExtInfo: BottomExtInfo? = null,
    var title: String? = null
)
