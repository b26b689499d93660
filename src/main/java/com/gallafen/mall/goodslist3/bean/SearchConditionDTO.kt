/*
 * Holds one search condition sent by the server, parsed by fastjson, and derives from it whether
 * it is multi-select, how many values are selected and which strings to show. Values come from
 * conditionList first and otherwise from the nested childCondition map (group, then key, then
 * values), which a dedicated deserializer reads. Extension functions trim values and skip blanks,
 * and getMultiSearchConditionList passes the chosen source to the FilterOptionItem builders.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.TypeReference
import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.JSONToken
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import com.gallafen.mall.goodslist3.bean.filter.FilterOptionItem
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import java.lang.reflect.Type
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * 服务端返回给客户端的搜索条件
 *
 */
@Keep
class SearchConditionDTO {
    companion object {
        //单选
        const val ITEM_TYPE_SINGLE = 1

        //多选
        const val ITEM_TYPE_MULTI = 2

        /**
         * Keeps the full type so fastjson can parse a whole SearchConditionDTO.
         */
        @JvmField
        val TYPE: TypeReference<SearchConditionDTO> = object : TypeReference<SearchConditionDTO>() {}

        /**
         * Nested map type that ChildConditionDeserializer hands to the parser.
         */
        @JvmStatic
        val CHILD_CONDITION_TYPE: TypeReference<Map<String, Map<String, List<String>>>> =
            object : TypeReference<Map<String, Map<String, List<String>>>>() {}
    }

    /**
     * 动态属性
     */
    var conditionList: List<String>? = null

    /**
     * 统计标题，服务端返回的展示标题
     */
    var statConditionList: List<String>? = null

    var conditionType: Int? = null

    var displayType: String? = null

    var groupName: String? = null

    var multiSearchCondition: Boolean? = null

    var orderId: Int = 0

    /**
     * 选择类型
     * 1. 单选
     * 2. 区间
     *
     */
    var selectType: Int? = null

    /**
     * 筛选栏子项级联条件
     */
    @JSONField(deserializeUsing = ChildConditionDeserializer::class)
    var childCondition: Map<String, Map<String, List<String>>>? = null

    // Counts conditionList entries, or all child condition values when conditionList is empty
    val selectedCount: Int
        get() {
            // Copying into a local lets the smart cast apply to the mutable property.
            val values = conditionList
            if (!values.isNullOrEmpty()) {
                return values.size
            }
            // Counts list sizes across both map levels, blanks included; for example
            // {a:{x:["1","2"]},b:{y:["3"]}} gives 3.
            return childCondition?.values?.sumOf { groupValues -> groupValues.values.sumOf { it.size } } ?: 0
        }

    /**
     * Non-multi conditions give an empty list; otherwise non-blank child values take priority over
     * conditionList.
     */
    fun getMultiSearchConditionList(optionList: List<SearchCondition>?, groupKey: String?): List<FilterOptionItem> {
        return if (isMultiSearchCondition()) {
            if (hasEffectiveChildSelection()) {
                FilterOptionItem.fromChildCondition(childCondition, optionList, groupKey)
            } else {
                FilterOptionItem.fromConditionList(conditionList, optionList, groupKey, displayType)
            }
        } else {
            emptyList()
        }
    }

    /**
     * Compares selection fields only: orderId is ignored and a null list or map equals an empty
     * one.
     */
    fun hasSameSelectionAs(other: SearchConditionDTO?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        return selectType == other.selectType &&
            conditionType == other.conditionType &&
            groupName == other.groupName &&
            displayType == other.displayType &&
            multiSearchCondition == other.multiSearchCondition &&
            conditionList.orEmpty() == other.conditionList.orEmpty() &&
            statConditionList.orEmpty() == other.statConditionList.orEmpty() &&
            childCondition.orEmpty() == other.childCondition.orEmpty()
    }

    fun isMultiSearchCondition(): Boolean {
        // displayType falls back to 4 when it is missing or not a number
        val displayTypeValue = displayType?.toIntOrNull() ?: 4
        // A non-blank child value makes the condition multi-select whatever the flags say;
        // otherwise multiSearchCondition set to true or a displayType of 3, 6, 7 or 8 qualifies.
        return hasEffectiveChildSelection() ||
            multiSearchCondition == true ||
            displayTypeValue == 6 ||
            displayTypeValue == 7 ||
            displayTypeValue == 3 ||
            displayTypeValue == 8
    }

    class ChildConditionDeserializer : ObjectDeserializer {
        override fun getFastMatchToken(): Int = JSONToken.LBRACE

        override fun <T : Any?> deserialze(parser: DefaultJSONParser?, type: Type?, fieldName: Any?): T? {
            // A null parser yields null; otherwise the JSON object is parsed into the nested map
            // type.
            return parser?.parseObject(SearchConditionDTO.CHILD_CONDITION_TYPE.type)
        }
    }
}

/**
 * Flattens every nested value list in map order and drops blank strings.
 */
fun SearchConditionDTO.effectiveChildValues(): List<String> =
    childCondition
        .orEmpty()
        .values
        .asSequence()
        .flatMap { groupValues -> groupValues.values.asSequence().flatten() }
        .filter { it.isNotBlank() }
        .toList()

/**
 * A null receiver gives false; otherwise true when any conditionList entry or child value is
 * non-blank.
 */
fun SearchConditionDTO?.hasEffectiveSelection(): Boolean =
    this?.conditionList.orEmpty().any { it.isNotBlank() } ||
        this?.hasEffectiveChildSelection() == true

fun SearchConditionDTO.resolveConditionDisplayValue(
    value: String,
    index: Int
): String? {
    // Null when the value is blank after trimming or after taking the part after '@'; otherwise a
    // non-empty trimmed title at the same index wins, so "12@Red" with no title gives "Red".
    val displayValue = value.toFilterDisplayValueOrNull() ?: return null
    return statConditionList
        ?.getOrNull(index)
        ?.trim()
        ?.takeIf { candidate -> candidate.isNotEmpty() }
        ?: displayValue
}

fun SearchConditionDTO.resolveDisplayValues(): List<String> {
    val valueList = conditionList.orEmpty()
    // Tries three sources in turn: conditionList values, then trimmed non-empty stat titles, then
    // child values.
    if (valueList.any { it.isNotBlank() }) {
        // Indexes come from conditionList before entries are dropped, so each value pairs with the
        // title at its own position.
        return valueList.mapIndexedNotNull { index, value ->
            resolveConditionDisplayValue(value, index)
        }
    }

    val statTitles = statConditionList.orEmpty()
        .map { it.trim() }
        .filter { it.isNotEmpty() }
    if (statTitles.isNotEmpty()) {
        return statTitles
    }

    val childValues = effectiveChildValues()
    if (childValues.isNotEmpty()) {
        return childValues
    }

    return emptyList()
}

/**
 * With the string itself as fallback, text without '@' stays whole; "a@b@c" gives "b@c".
 */
private fun String.toFilterDisplayValueOrNull(): String? {
    return trim()
        .takeIf { it.isNotEmpty() }
        ?.let { it.substringAfter('@', it) }
        ?.takeIf { it.isNotBlank() }
}

fun SearchConditionDTO.hasEffectiveChildSelection(): Boolean = effectiveChildValues().isNotEmpty()

fun SearchConditionDTO.resolveGroupName(groupKey: String): String {
    // A null or blank groupName falls back to the key.
    return groupName?.takeIf { it.isNotBlank() } ?: groupKey
}

fun SearchConditionDTO.resolveUserFacingGroupName(fallback: String): String {
    return groupName?.takeIf { it.isNotBlank() } ?: fallback
}
