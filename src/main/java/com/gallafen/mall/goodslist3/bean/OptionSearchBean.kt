/*
 * Wraps one filter option that comes from one of three sources: a plain goods option, a cascading
 * condition node, or a multi-level node carried inside nested pairs. The name, valueId and
 * isSelected accessors all pick the source in the same order (multiLevelNode, then
 * goodsOptionBean, then conditionOptionNode) and read or write that object's fields. Setting
 * isSelected therefore writes to the chosen wrapped object instead of keeping a flag here.
 */
package com.gallafen.mall.goodslist3.bean

/**
 * 筛选项的Bean类
 */
class OptionSearchBean(
    // 条件类别
    var displayType: String? = null,

    // 筛选项分组的key
    var groupKey: String? = null,

    // 分组名称
    var groupName: String? = null,

    // 普通筛选项
    var goodsOptionBean: GoodsOptionBean? = null,

    // 级联筛选项
    var conditionOptionNode: ConditionOptionNodeDTO? = null,

    // 多级联筛选项
    var multiLevelNode: Pair<String, Pair<String, ConditionOptionNodeDTO>>? = null
) {

    val name: String get() {
        val warp = multiLevelNode
        return if (warp != null) {
            // The node is the second element of the inner pair, and neither String key is read; a
            // missing node or name gives "".
            warp.second?.second?.name ?: ""
        } else if (goodsOptionBean != null) {
            // This branch is chosen when goodsOptionBean is non-null, so conditionOptionNode is
            // used only when both other sources are null.
            goodsOptionBean?.name ?: ""
        } else {
            conditionOptionNode?.name ?: ""
        }
    }

    val valueId: String get() {
        val warp = multiLevelNode
        return if (warp != null) {
            warp.second?.second?.valueId ?: ""
        } else if (goodsOptionBean != null) {
            goodsOptionBean?.valueId ?: ""
        } else {
            conditionOptionNode?.valueId ?: ""
        }
    }

    var isSelected: Boolean
        get() {
            val warp = multiLevelNode
            return if (warp != null) {
                // Comparing with true makes a missing node or null flag read as false.
                warp.second?.second?.isSelected == true
            } else if (goodsOptionBean != null) {
                goodsOptionBean?.isSelected == true
            } else {
                conditionOptionNode?.isSelected == true
            }
        }
        set(isSelected) {
            val warp = multiLevelNode
            // If all three sources are null, the assignment is dropped without effect.
            if (warp != null) {
                warp.second?.second?.isSelected = isSelected
            } else if (goodsOptionBean != null) {
                goodsOptionBean?.isSelected = isSelected
            } else {
                conditionOptionNode?.isSelected = isSelected
            }
        }
}
