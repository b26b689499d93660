/*
 * Holds one favorited shop's data, with every field nullable and defaulting to null, plus the two
 * selection flags from SelectItem, which have no defaults and must always be passed.
 */
package com.gallafen.mall.favorite.model

import androidx.annotation.Keep
import com.gallafen.mall.recyclerview.select.SelectItem

@Keep
data class ShopListBean (
   var url: String? = null,
   var utime: Int? = null,
   var shopId: Long? = null,
   var imageUrl: String? = null,
   var shopName: String ? = null,
   var shopStatus: String ? = null,
   var announcement: String ? = null,
   var creditLevel: List<Int> ? = null,
   var newestGoodsNum: Int ? = null,
   var totalGoodsNum: Int ? = null,
   var shopFavoriteId: Long ? = null,

   override var isSelected: Boolean,
   override var selectEnable: Boolean
): SelectItem
