/*
 * Mutable, nullable subscribe flag paired with an optional condition id.
 */
package com.gallafen.mall.goodslist3.bean

class EmptySubscribeGroup(
    var subscribe: Boolean?,
    var conditionId: String? = null
)
