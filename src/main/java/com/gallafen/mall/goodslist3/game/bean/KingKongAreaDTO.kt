/*
 * Mutable holder for an entry's image, size, title, target link and identifiers; every field is
 * nullable and defaults to null.
 */
package com.gallafen.mall.goodslist3.game.bean

data class KingKongAreaDTO (
        var corner: String?=null,
        var slotId: String?=null,
        var homeVersion: Int?=null,
        var id: Long?=null,
        var imgUrl: String?=null,
        var targetUrl: String?=null,
        var title: String?=null,
        var imgWidth: Int?=null,
        var imgHeight: Int?=null

)
