/*
 * Holds one favorited goods record; every field is nullable and defaults to null, so any field
 * left unset stays null.
 */
package com.gallafen.mall.goods.api.bean

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming the class and its fields, so the field names stay
 * as declared.
 */
@Keep
data class FavGoodsInfo (
    val id: Long? = null,
    val uid: Long? = null,
    val ctime: Int? = null,
    val goodsId: Long? = null,
    val gmtCreate: String? = null,
    val seenStatus: Int? = null,
    val bargainType: Int? = null,
    val goodsStatus: Int? = null,
    val bargainPrice: Double? = null,
    val currentPrice: Double? = null,
    val exposureTime: Int? = null,
    val favoritePrice: Double? = null,
    val favoriteCount: Int? = null
)
