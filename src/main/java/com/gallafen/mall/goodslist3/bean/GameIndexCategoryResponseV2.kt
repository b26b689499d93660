/*
 * Holds one game's icon, id and name plus its GoodsCategoryResponseV3 list, all nullable.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
class GameIndexCategoryResponseV2 {
    var gameIconUrl:String? = null
    var gameId:String? = null
    var gameName:String? = null
    var list: MutableList<GoodsCategoryResponseV3>? = null
}
