/*
 * Turns the values a user has selected in a filter into uniform display items, from either a flat
 * list of values or a two-level nested map of them. Both factories look up each value's display
 * name in the optionList entries whose groupKey equals the given groupKey. When no name is found,
 * they fall back to the raw value. Simple items record their position in the input list, while
 * multi-level items record both map keys and a readable path. The factories keep no state, so each
 * call stands on its own.
 */
package com.gallafen.mall.goodslist3.bean.filter

import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * 统一的筛选选项项
 *
 * @param displayText 显示文本（用户看到的名字）
 * @param valueId 值ID（用于API调用和比较）
 * @param type 筛选类型（简单列表或多级层级）
 * @param pathInfo 路径信息（根据type不同，存储不同的路径信息）
 */
data class FilterOptionItem(
    val displayText: String,
    val valueId: String,
    val type: FilterType,
    val pathInfo: PathInfo
) {
    /**
     * The factories always pair SIMPLE_LIST with SimpleListPath and MULTI_LEVEL with
     * MultiLevelPath, so type and pathInfo agree.
     */
    enum class FilterType {
        SIMPLE_LIST,      // 简单列表：使用 conditionList
        MULTI_LEVEL       // 多级筛选：使用 childCondition
    }

    /**
     * Being sealed, a when over PathInfo can cover both subtypes without an else branch.
     */
    sealed class PathInfo {
        // 简单列表场景
        data class SimpleListPath(
            val value: String,      // 已选中的值（与 valueId 相同）
            val index: Int          // 在列表中的索引
        ) : PathInfo()

        // 多级层级场景（多级筛选）
        data class MultiLevelPath(
            val level1Key: String,      // 第一个 map 的 key
            val level2Key: String,      // 第二个 map 的 key
            val value: String,          // 实际值
            val fullPath: String        // 完整路径
        ) : PathInfo()
    }

    companion object {
        /**
         * 从已选中的 conditionList 转换
         *
         * @param conditionList 已选中的值列表
         * @param optionList 筛选条件列表（用于查找 name）
         * @param groupKey 要查找的 groupKey
         * @param displayType 展示类型（为 "7" 时从 optionGroupList 查找 name）
         * @return FilterOptionItem 列表
         */
        fun fromConditionList(
            conditionList: List<String>?,
            optionList: List<SearchCondition>?,
            groupKey: String?,
            displayType: String?
        ): List<FilterOptionItem> {
            // A null or empty selection returns early, before optionList is scanned at all.
            if (conditionList.isNullOrEmpty()) {
                return emptyList()
            }

            // 构建 valueId -> name 的映射
            val valueIdToNameMap = mutableMapOf<String, String>()
            
            // displayType=7 时需要从 optionGroupList 获取 name
            val isDisplayConfigMatchSearch = displayType?.toIntOrNull() == 7
            
            // Every condition with a matching groupKey adds to the map, and a later match
            // overwrites an earlier name for the same valueId. A null groupKey matches only
            // conditions whose groupKey is also null.
            optionList?.forEach { condition ->
                if (condition.groupKey == groupKey) {
                    // The displayType is parsed as an integer, so "07" also selects this branch,
                    // while a non-numeric or null displayType does not.
                    if (isDisplayConfigMatchSearch) {
                        // 遍历所有 optionGroupList 的 childList 查找 name
                        condition.optionGroupList?.forEach { optionGroup ->
                            optionGroup.childList?.forEach { option ->
                                option.valueId?.let { valueId ->
                                    if (valueId.isNotEmpty()) {
                                        // A null name is stored as "", and a key that is present
                                        // bypasses the raw-value fallback below, so such an item
                                        // shows empty text.
                                        valueIdToNameMap[valueId] = option.name ?: ""
                                    }
                                }
                            }
                        }
                    } else {
                        // 其他类型只查找 searchConditionRespDTOList
                        condition.searchConditionRespDTOList?.forEach { option ->
                            valueIdToNameMap[option.valueId] = option.name
                        }
                    }
                }
            }

            // Input order is kept, and duplicates become separate items. For example, ["a","b"]
            // with a name map of {a→"Red"} gives "Red" at index 0 and "b" at index 1.
            return conditionList.mapIndexed { index, value ->
                // 如果找到了 name 就使用，否则使用 value 作为 fallback
                val displayText = valueIdToNameMap[value] ?: value
                FilterOptionItem(
                    displayText = displayText,
                    valueId = value,
                    type = FilterType.SIMPLE_LIST,
                    pathInfo = PathInfo.SimpleListPath(value, index)
                )
            }
        }

        /**
         * 从多级筛选的 childCondition 转换
         */
        fun fromChildCondition(
            childCondition: Map<String, Map<String, List<String>>>?,
            optionList: List<SearchCondition>?,
            groupKey: String?
        ): List<FilterOptionItem> {
            // A null or empty map produces no items.
            if (childCondition.isNullOrEmpty()) {
                return emptyList()
            }

            val result = mutableListOf<FilterOptionItem>()

            // Output order follows the iteration order of the maps, with one item per value in
            // each innermost list.
            childCondition.forEach { (level1Key, level2Map) ->
                level2Map.forEach { (level2Key, values) ->
                    values.forEach { value ->
                        // 从 optionList 中按 groupKey、level1Key、level2Key 逐级查找对应的 name，以最后一个匹配为准
                        var optName: String? = null
                        // The whole optionList is rescanned for every value. The second level
                        // matches node.name rather than a valueId, and since optName is
                        // overwritten, the last matching option wins.
                        optionList?.forEach { condition ->
                            if (condition.groupKey == groupKey) {
                                condition.optionGroupList?.forEach { group ->
                                    if (group.groupKey == level1Key) {
                                        group.childList?.forEach { node ->
                                            if (node.name == level2Key) {
                                                node.childList?.forEach { option ->
                                                    if (option.valueId == value) {
                                                        optName = option.name
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // 如果找到了 name 就使用，否则使用 value 作为 fallback
                        val displayText = optName ?: value
                        // The path is built from displayText, so it holds the raw value when no
                        // name matched. For example, "color", "Warm" and "Red" give "color > Warm
                        // > Red".
                        val fullPath = "$level1Key > $level2Key > $displayText"

                        result.add(
                            FilterOptionItem(
                                displayText = displayText,
                                valueId = value,
                                type = FilterType.MULTI_LEVEL,
                                pathInfo = PathInfo.MultiLevelPath(
                                    level1Key = level1Key,
                                    level2Key = level2Key,
                                    value = value,
                                    fullPath = fullPath
                                )
                            )
                        )
                    }
                }
            }

            // The nested map is returned flattened into one list.
            return result
        }
    }
}
