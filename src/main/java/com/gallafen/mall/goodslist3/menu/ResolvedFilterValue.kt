/*
 * Pairs a value sent in the query with the name shown for it.
 */
package com.gallafen.mall.goodslist3.menu

data class ResolvedFilterValue(
    val queryValue: String,
    val name: String,
)
