package com.gallafen.mall.favorite.model

import androidx.annotation.Keep

/**
 * Counts default to zero, so an unset count reads the same as zero.
 */
@Keep
data class FavTabNumResult(
    var goodsFavoriteCount: Int = 0, // 商品收藏数
    var shopFavoriteCount: Int = 0, // 店铺收藏数
    var favorListTabShow: Int = 0, // 1: the goods tab shows
    var focusListTabShow: Int = 0, // 1: the shops tab shows
)
