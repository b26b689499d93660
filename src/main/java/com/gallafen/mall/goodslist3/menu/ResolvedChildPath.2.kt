package com.gallafen.mall.goodslist3.menu

/**
 * The values sit under the level1Key then level2Key path.
 */
data class ResolvedChildPath(
    val level1Key: String,
    val level2Key: String,
    val values: List<ResolvedFilterValue>
)
