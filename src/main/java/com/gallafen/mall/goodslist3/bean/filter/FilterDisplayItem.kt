/*
 * Turns one selected search condition into the display items the filter bar shows.
 * fromSearchCondition picks a shape. A multi-level condition with selectType 2 becomes one
 * SingleFilterGroup. Other multi-level conditions become one MultiFilterOption per resolved path,
 * or a single group when none resolve. Non-multi conditions become one SingleFilterGroup. Keys
 * listed in priceGroupKeys get their text rewritten by formatPriceText and are flagged as price.
 * Empty text yields an empty list.
 */
package com.gallafen.mall.goodslist3.bean.filter

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.resolveDisplayValues
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * 筛选展示项
 * 描述：
 * 由筛选条件转换而来、呈现给 UI 的数据单元。
 */
sealed class FilterDisplayItem {

    /** 所属维度 Key */
    abstract val groupKey: String

    /** 展示文案 */
    abstract val displayText: String

    /** 原始数据对象 */
    abstract val originalData: SearchConditionDTO

    /** 是否为价格项，默认不是 */
    open val isPrice: Boolean
        get() = false

    /**
     * 单个分组的展示项
     * 整个分组的已选值拼成一条文案展示。
     */
    data class SingleFilterGroup(
        override val groupKey: String,
        override val displayText: String,
        override val originalData: SearchConditionDTO,
        // 标记：如果为true，说明是价格
        private val price: Boolean = false
    ) : FilterDisplayItem() {
        /**
         * The flag is a constructor property, so it also takes part in the data class's equals and
         * hashCode.
         */
        override val isPrice: Boolean
            get() = price
    }

    /**
     * 多选项
     * 每个已选值单独生成一个展示项。
     */
    data class MultiFilterOption(
        override val groupKey: String,
        val valueId: String,
        override val displayText: String,
        val pathInfo: FilterOptionItem.PathInfo,
        override val originalData: SearchConditionDTO
    ) : FilterDisplayItem() {
        // 辅助属性：是否包含多级路径 (用于区分单级多选和多级联动)
        val isMultiLevel: Boolean
            get() = pathInfo is FilterOptionItem.PathInfo.MultiLevelPath
    }

    companion object {
        // 价格 displayText 的格式化规则：
        // 拼装规则："价格：" + 去掉标题后的价格文案。
        internal fun formatPriceText(displayText: String, groupName: String?): String {

            // 兼容 "最低" 标识位
            // 逻辑：去掉 "最低" 前缀，然后拼接 "以上"
            val cleanText = displayText.removePrefix(groupName ?: "")//去除标题名称产生的干扰。
            // A "最低" prefix left after stripping the title marks a lower bound only. For example,
            // "价格最低100" with title "价格" becomes "100以上".
            val finalValuePart = if (cleanText.startsWith("最低")) {
                val price = cleanText.removePrefix("最低")
                "${price}以上"
            } else {
                // If stripping the title leaves nothing, the unstripped text is used instead. So
                // "价格" with title "价格" gives "价格：价格".
                if (cleanText.isNotEmpty()) cleanText else displayText
            }
            // 返回完整的价格文案
            return "价格：$finalValuePart"
        }

        /**
         * DTO -> UI Model 转换逻辑
         * @param conditionDTO 需要转换的筛选条件
         * @param optionList 全量的面板数据源信息
         * @param priceGroupKeys 需要按价格格式展示的分组 Key
         */
        fun fromSearchCondition(
            groupKey: String,
            conditionDTO: SearchConditionDTO,
            optionList: List<SearchCondition>?,
            priceGroupKeys: Set<String> = emptySet()
        ): List<FilterDisplayItem> {

            // 1. 多级筛选
            if (conditionDTO.isMultiSearchCondition()) {
                // Values are reversed before joining. Resolved values [a, b] therefore display as
                // "b/a".
                if (conditionDTO.selectType != null && conditionDTO.selectType == 2) {
                    // selectType 为 2 时按单个分组拼装文案展示
                    val text =
                        conditionDTO.resolveDisplayValues().reversed().joinToString("/")

                    // An empty text means nothing is selected, so the group produces no chip.
                    if (text.isEmpty()) return emptyList()
                    return listOf(
                        SingleFilterGroup(
                            groupKey,
                            displayText = if (priceGroupKeys.contains(groupKey)) {
                                // The same membership test also sets the price flag below, so the
                                // text format and isPrice always agree.
                                formatPriceText(text, conditionDTO.groupName)
                            } else {
                                text
                            },
                            originalData = conditionDTO,
                            price = priceGroupKeys.contains(groupKey)
                        )
                    )
                } else {
                    // Given the full option list and the group key, each resolved entry supplies
                    // the valueId, text and pathInfo of one chip. The list is reversed before
                    // mapping, matching the reversed order of the selectType 2 branch.
                    val multiList =
                        conditionDTO.getMultiSearchConditionList(optionList, groupKey)
                    //   判断：是否空
                    if (multiList.isEmpty()) {
                        // 多级解析结果为空时，降级为单个分组展示
                        val text = conditionDTO.resolveDisplayValues().reversed().joinToString("/")
                        // This fallback group is built without price formatting and keeps the
                        // default price flag.
                        if (text.isEmpty()) {
                            // 没有可展示的文案，返回空。
                            return emptyList()
                        }
                        return listOf(
                            SingleFilterGroup(
                                groupKey,
                                text,
                                originalData = conditionDTO
                            )
                        )
                    }
                    // 正常逻辑：根据解析出的路径，每一项生成一个独立的展示项
                    return multiList.reversed().map { item ->
                        MultiFilterOption(
                            groupKey = groupKey,
                            valueId = item.valueId,
                            displayText = item.displayText,
                            pathInfo = item.pathInfo,
                            originalData = conditionDTO
                        )
                    }
                }
                // 2. 单选
            } else {
                // Single-choice and range conditions read the same resolved values but join them
                // with "," rather than "/".
                val values = conditionDTO.resolveDisplayValues()
                if (values.isEmpty()) return emptyList()

                // A null title becomes empty, so the concatenations below add no prefix.
                val groupName =
                    conditionDTO.groupName ?: ""
                //只不过就是拼接方式不一样
                //对于范围筛选
                val text = if (conditionDTO.displayType?.toIntOrNull() == 1) {
                    //标记：如果是筛选范围。（只对筛选范围启动标题拼接。）标题拼接
                    if (values.size == 1) {
                        // A single range value without "-" is treated as a lower bound. Title "价格"
                        // with value "100" gives "价格最低100", which formatPriceText then turns into
                        // "价格：100以上".
                        val limit = values.first()
                        if (limit.contains("-")) {
                            // A value with "-" is already a full range. "10-50" gives "价格10-50",
                            // or "价格：10-50" after price formatting.
                            groupName + limit
                        } else {
                            groupName + "最低" + limit
                        }
                    } else {
                        // Several values under a range type keep the title once, as in "价格a,b".
                        groupName + values.joinToString(",")
                    }
                } else {
                    // The title is prefixed only for display type 1. Every other type shows just
                    // the joined values.
                    values.joinToString(",")
                }
                return listOf(
                    SingleFilterGroup(groupKey, if (priceGroupKeys.contains(groupKey)) {
                        formatPriceText(text, conditionDTO.groupName)
                    } else {
                        text
                    }, originalData = conditionDTO, price = priceGroupKeys.contains(groupKey))
                )
            }
        }
    }
}
