/*
 * Builds a FilterGroupData from one SearchConditionDTO: multi-select conditions get options built
 * by the DTO from the supplied list, single conditions get comma-joined display text, and the DTO
 * is always kept.
 */
package com.gallafen.mall.goodslist3.bean.filter

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * filterOptions is filled only for multi-select groups and displayText only for single ones; the
 * other stays null.
 */
data class FilterGroupData(
    val groupKey: String,
    val isMultiSelect: Boolean,
    val displayText: String? = null,
    val filterOptions: List<FilterOptionItem>? = null,
    val originalData: SearchConditionDTO  // 保留原始数据
) {
    companion object {
        /**
         * 从 SearchConditionDTO 创建 FilterGroupData
         */
        fun fromSearchCondition(
            groupKey: String,
            conditionDTO: SearchConditionDTO,
            optionList: List<SearchCondition>?
        ): FilterGroupData {
            return if (conditionDTO.isMultiSearchCondition()) {
                FilterGroupData(
                    groupKey = groupKey,
                    isMultiSelect = true,
                    filterOptions = conditionDTO.getMultiSearchConditionList(optionList , groupKey = groupKey),
                    originalData = conditionDTO
                )
            } else {
                // 处理显示文本（DisplayType == 1时显示 groupName：statConditionList）
                val displayText = if (conditionDTO.displayType?.toIntOrNull() == 1) {
                    // With groupName "Brand" and statConditionList ["A","B"] this gives
                    // "Brand：A,B"; with no groupName it gives "A,B"; a null list gives null text.
                    conditionDTO.statConditionList?.joinToString(",")?.let { values ->
                        conditionDTO.groupName?.let { "$it：$values" } ?: values
                    }
                } else {
                    // A null, non-numeric or other displayType shows only the joined values,
                    // without the group name.
                    conditionDTO.statConditionList?.joinToString(",")
                }
                FilterGroupData(
                    groupKey = groupKey,
                    isMultiSelect = false,
                    displayText = displayText,
                    originalData = conditionDTO
                )
            }
        }
    }
}
