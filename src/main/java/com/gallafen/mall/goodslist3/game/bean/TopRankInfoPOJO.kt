/*
 * Holds one rank list entry: a numeric id and type, an item title and price as text, and an
 * optional string-to-string map in extInfo, all defaulting to null.
 */
package com.gallafen.mall.goodslist3.game.bean

data class TopRankInfoPOJO(
    var rankListId: Long? = null,
    var rankListName: String? = null,
    var rankListType: Int? = null,
    var itemTitle: String? = null,
    var itemPrice: String? = null,
    var extInfo: Map<String,String>? = null,
)
