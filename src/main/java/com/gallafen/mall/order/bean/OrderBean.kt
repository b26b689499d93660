/*
 * Holds the fields of one order as a plain mutable data holder; every field is nullable, starts as
 * null, and goodsPrice is the only numeric one.
 */
package com.gallafen.mall.order.bean

import androidx.annotation.Keep

@Keep
class OrderBean {
    var orderId: String? = null
    var title: String? = null
    var iconUrl: String? = null
    var orderTag: String? = null
    var onSaleConversationUrl: String? = null
    var onSaleConversationBtnName: String? = null
    var goodsPrice: Long?  = null
    var orderDetailUrl: String? = null
    var detailUrl: String? = null
    var itemId: String? = null
}
