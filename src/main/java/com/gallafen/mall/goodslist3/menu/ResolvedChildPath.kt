/*
 * Stores a second-level tree selection, keyed by a group key and a child name.
 */
package com.gallafen.mall.goodslist3.menu

data class ResolvedChildPath(
    val level1Key: String,
    val level2Key: String,
    val values: List<ResolvedFilterValue>,
)
