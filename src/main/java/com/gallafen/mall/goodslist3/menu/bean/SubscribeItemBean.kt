/*
 * Holds one subscribe option as a mutable label, value and display type.
 */
package com.gallafen.mall.goodslist3.menu.bean

class SubscribeItemBean(
    var label: String? = null,
    var value: String? = null,
    var displayType: String? = null
)
