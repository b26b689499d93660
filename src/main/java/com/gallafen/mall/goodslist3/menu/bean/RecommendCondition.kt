/*
 * Describes one recommended condition with a label, group key and action-type string; its lists
 * default to empty and its range and input default to null.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendCondition(
    val displayName: String = "",
    val groupKey: String = "",
    val actionType: String = "",
    val values: List<RecommendConditionValue> = emptyList(),
    val range: RecommendConditionRange? = null,
    val paths: List<RecommendConditionPath> = emptyList(),
    val input: RecommendConditionInput? = null
) {
    /**
     * Known actionType strings; the field is a plain String, so nothing enforces them.
     */
    companion object {
        const val ACTION_OPTION = "OPTION"
        const val ACTION_RANGE = "RANGE"
        const val ACTION_TREE_OPTION = "TREE_OPTION"
        const val ACTION_INPUT = "INPUT"
    }
}
