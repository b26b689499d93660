/*
 * Clamps a grid span count to 1..5, so zero items gives one column.
 */
package com.gallafen.mall.usercenter.holder

fun coerceSpanCount(itemCount: Int) = itemCount.coerceIn(1, 5)
