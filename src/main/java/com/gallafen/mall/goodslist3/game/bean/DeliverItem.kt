/*
 * Wraps a payload with optional recId and scenarioId, both defaulting to null.
 */
package com.gallafen.mall.goodslist3.game.bean

data class DeliverItem<T> (
    var data: T,
    var recId: String? = null,
    var scenarioId: String? = null
)
