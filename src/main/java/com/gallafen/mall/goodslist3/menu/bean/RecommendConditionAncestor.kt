/*
 * Holds one ancestor entry: a match type, match value and name, each defaulting to an empty
 * string.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendConditionAncestor(
    val matchType: String = "",
    val matchValue: String = "",
    val name: String = ""
) {
    companion object {
        const val MATCH_GROUP_KEY = "GROUP_KEY"
        const val MATCH_NAME = "NAME"
    }
}
