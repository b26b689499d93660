/*
 * Holds one selection item's details as nullable strings, price included; every field defaults to
 * null, so an instance can be created empty and filled in later.
 */
package com.gallafen.mall.goodslist3.game.bean

data class SelectionItemDTO(

    var selectionId: String? = null,

    var selectionTitle: String? = null,

    var selectionSmartWord: String? = null,

    var selectionPicUrl: String? = null,

    var targetUrl: String? = null,

    var price: String? = null,
    var davinciId: String? = null


)
