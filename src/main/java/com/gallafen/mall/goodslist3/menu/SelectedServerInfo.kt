/*
 * Holds selection state: a type defaulting to 1, a Long-keyed server map, an optional string pair
 * range and a name.
 */
package com.gallafen.mall.goodslist3.menu

data class SelectedServerInfo(
    var selectType: Int = 1,
    var selectServerMap: Map<Long, String>? = null,
    val selectRange: Pair<String, String>? = null,
    val name: String? = null,
)
