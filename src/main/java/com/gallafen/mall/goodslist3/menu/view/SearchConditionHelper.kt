/*
 * Builds keyword search results for filter options and applies taps on them to the per-group
 * queries held by SearchFilterController. searchOptions walks the option list, keeps entries whose
 * names contain the keyword, and marks those already present in the group's query as selected.
 * onOptionClicked flips one result's isSelected flag and edits the query in step. A query stores
 * either a flat conditionList with statConditionList names kept at the same indexes, or a nested
 * childCondition map from group key to option name to value ids. Changes go back through addQuery
 * or removeQuery, and the nested map is changed in place on the query returned by getQuery.
 */
package com.gallafen.mall.goodslist3.menu.view

import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchFilterController

object SearchConditionHelper {
    /**
     * Only conditions whose displayType parses to one of these numbers are searched; every other
     * condition is skipped and yields no results.
     */
    private val multiSelectDisplayTypes = listOf(2, 3, 6, 7, 8)

    /**
     * Returns the touched group key, or null when the option has none. The order of the when
     * branches matters: single-choice type 2 is tested first, then deselection, then nested
     * selection, then a first flat selection, then appending to a flat query.
     */
    fun onOptionClicked(
        itemData: OptionSearchBean,
        searchList: List<OptionSearchBean>?,
        optionList: List<com.gallafen.mall.goodslist3.menu.bean.SearchCondition>?,
        callback: SearchFilterController
    ): String? {
        // Returning here leaves both the option and the query untouched.
        val groupKey = itemData.groupKey ?: return null
        val isSelected = itemData.isSelected
        // A null query means the group has no selection yet, so the branches below build a new DTO
        // rather than edit one.
        val query = callback.getQuery(groupKey)
        val multiLevelNode = itemData.multiLevelNode
        // The query's own map is edited in place
        @Suppress("UNCHECKED_CAST")
        val childCondition = query?.childCondition as MutableMap<String, MutableMap<String, MutableList<String>>>?

        when {
            // Display type 2 allows only one selected option per group
            itemData.displayType?.toIntOrNull() == 2 -> {
                // A type 2 group holds at most this one value, so deselecting drops the whole
                // group query.
                if (isSelected) {
                    itemData.isSelected = false
                    callback.removeQuery(groupKey)
                } else {
                    // Clears any other selected result in the same group so that only one shows as
                    // chosen. The new DTO below replaces the old query rather than merging with
                    // it.
                    searchList?.forEach { option ->
                        if (option.groupKey == groupKey && option.isSelected) {
                            option.isSelected = false
                        }
                    }
                    itemData.isSelected = true
                    // idx is the condition's position in optionList and is stored as orderId. When
                    // the group key is absent, idx is -1, getOrNull returns null and no query is
                    // added.
                    val idx = optionList?.indexOfFirst { it.groupKey == groupKey } ?: -1
                    val conditionItem = optionList?.getOrNull(idx)
                    if (conditionItem != null) {
                        val dto = createConditionDto(conditionItem, itemData.name, itemData.valueId).apply {
                            orderId = idx
                        }
                        callback.addQuery(groupKey, dto)
                    }
                }
            }

            // Deselection for every display type other than 2.
            isSelected -> {
                itemData.isSelected = false
                // Nested path: the value is removed, then empty levels are pruned. For example,
                // {"g1":{"Red":["v1"]}} minus v1 leaves an empty "Red" list, so "Red" is removed,
                // then "g1", and the now-empty map makes the whole query go.
                if (multiLevelNode != null) {
                    val groupName = multiLevelNode.first
                    val optionName = multiLevelNode.second?.first.orEmpty()
                    childCondition?.get(groupName)?.get(optionName)?.remove(itemData.valueId)
                    if (childCondition?.get(groupName)?.get(optionName)?.isEmpty() == true) {
                        childCondition?.get(groupName)?.remove(optionName)
                    }
                    if (childCondition?.get(groupName)?.isEmpty() == true) {
                        childCondition?.remove(groupName)
                    }
                    if (childCondition.isNullOrEmpty()) {
                        callback.removeQuery(groupKey)
                    } else {
                        query?.childCondition = childCondition
                        // Deselection passes promote = false, while additions use addQuery's
                        // default.
                        callback.addQuery(groupKey, query, promote = false)
                    }
                } else {
                    // Flat path works on a copy. The name at the same index is removed as well,
                    // because names are stored at the positions of their ids; the size check skips
                    // this when the name list is shorter.
                    val conditions = query?.conditionList?.toMutableList()
                    val index = conditions?.indexOf(itemData.valueId) ?: -1
                    if (index in 0 until (conditions?.size ?: 0)) {
                        conditions?.removeAt(index)
                        val statList = query?.statConditionList?.toMutableList()
                        if (index < (statList?.size ?: 0)) {
                            statList?.removeAt(index)
                            query?.statConditionList = statList
                        }
                    }
                    // True both when no query exists (conditions is null) and when the last id was
                    // just removed.
                    if (conditions.isNullOrEmpty()) {
                        callback.removeQuery(groupKey)
                    } else {
                        query?.conditionList = conditions
                        callback.addQuery(groupKey, query, promote = false)
                    }
                }
            }

            // Nested selection: getOrPut creates any missing group or option level, and an id
            // already in the list is not added twice.
            multiLevelNode != null -> {
                val parentMap = childCondition ?: mutableMapOf<String, MutableMap<String, MutableList<String>>>()
                val groupMap = parentMap.getOrPut(multiLevelNode.first) { mutableMapOf() }
                val optionName = multiLevelNode.second?.first.orEmpty()
                val valueList = groupMap.getOrPut(optionName) { mutableListOf() }
                if (!valueList.contains(itemData.valueId)) {
                    valueList.add(itemData.valueId)
                }
                if (query != null) {
                    query.childCondition = parentMap
                    callback.addQuery(groupKey, query)
                } else {
                    // First nested selection in this group: a new DTO is built from the map, and
                    // its display names are looked up by collectOptionNames.
                    val idx = optionList?.indexOfFirst { it.groupKey == groupKey } ?: -1
                    val conditionItem = optionList?.getOrNull(idx)
                    if (conditionItem != null) {
                        val dto = createChildConditionDto(conditionItem, parentMap).apply {
                            orderId = idx
                        }
                        callback.addQuery(groupKey, dto)
                    }
                }
            }

            // First flat selection in the group: a query with one id and one name.
            query == null -> {
                val idx = optionList?.indexOfFirst { it.groupKey == groupKey } ?: -1
                val conditionItem = optionList?.getOrNull(idx)
                if (conditionItem != null) {
                    val dto = createConditionDto(conditionItem, itemData.name, itemData.valueId).apply {
                        orderId = idx
                    }
                    callback.addQuery(groupKey, dto)
                }
            }

            else -> {
                // Appends to an existing flat query. Names are extended only when they were
                // exactly one shorter than the new id list. For example, ids [a,b] with names
                // [A,B] plus c gives 3 ids; 2 == 3-1, so the name is appended too. Otherwise the
                // names are left unchanged.
                val mutableList = query.conditionList?.toMutableList() ?: mutableListOf()
                if (!mutableList.contains(itemData.valueId)) {
                    mutableList.add(itemData.valueId)
                    query.statConditionList?.let { names ->
                        if (names.size == mutableList.size - 1) {
                            query.statConditionList = names + itemData.name
                        }
                    }
                }
                query.conditionList = mutableList
                callback.addQuery(groupKey, query)
            }
        }
        return groupKey
    }

    /**
     * An empty keyword returns an empty list without reading optionList. Matching is a
     * case-insensitive substring test. Each condition is read in one of three shapes: nested three
     * levels, grouped two levels, or a flat list.
     */
    fun searchOptions(
        optionList: List<com.gallafen.mall.goodslist3.menu.bean.SearchCondition>?,
        callback: SearchFilterController,
        keyword: String
    ): List<OptionSearchBean> {
        val result = mutableListOf<OptionSearchBean>()
        if (keyword.isEmpty()) return result
        optionList?.forEach { conditionItem ->
            val displayType = conditionItem.displayType?.toIntOrNull()
            if (multiSelectDisplayTypes.contains(displayType)) {
                val groupKey = conditionItem.groupKey
                val groups = conditionItem.optionGroupList.orEmpty()
                if (groups.isNotEmpty()) {
                    // In this shape the options to match sit on the third level: each value node
                    // keeps its group key and parent option name in multiLevelNode.
                    if (conditionItem.multiSearchCondition == true) {
                        val group = mutableListOf<OptionSearchBean>()
                        // Matches are searched on the third level: group -> option -> value
                        groups.forEach { optionGroup ->
                            optionGroup.childList.orEmpty().forEach { child ->
                                group += child.childList.orEmpty()
                                    .filter { it.name?.contains(keyword, true) == true }
                                    .map { node ->
                                        OptionSearchBean(
                                            displayType = conditionItem.displayType,
                                            groupKey = conditionItem.groupKey,
                                            multiLevelNode = Pair(optionGroup.groupKey.orEmpty(), child.name.orEmpty() to node)
                                        )
                                    }
                            }
                        }
                        if (group.isNotEmpty()) {
                            // A nested match is marked selected only when its valueId appears in
                            // childCondition[groupKey][optionName] of the current query.
                            val query = callback.getQuery(groupKey)
                            val childCondition = query?.childCondition
                            group.forEach { item ->
                                val parentGroupKey = item.multiLevelNode?.first
                                val parentName = item.multiLevelNode?.second?.first
                                // return@forEach skips only this item; the loop carries on.
                                if (parentGroupKey.isNullOrEmpty()) return@forEach
                                if (childCondition != null && childCondition.containsKey(parentGroupKey)) {
                                    if (parentName.isNullOrEmpty()) return@forEach
                                    val list = childCondition[parentGroupKey]?.get(parentName)
                                    if (!list.isNullOrEmpty() && list.contains(item.multiLevelNode?.second?.second?.valueId)) {
                                        item.isSelected = true
                                    }
                                }
                            }
                            result += group
                        }
                    } else {
                        // Two-level shape: option names directly under each group are matched, and
                        // selection is read from the query's flat conditionList.
                        val group = mutableListOf<OptionSearchBean>()
                        groups.forEach { optionGroup ->
                            group += optionGroup.childList.orEmpty()
                                .filter { it.name?.contains(keyword, true) == true }
                                .map { child ->
                                    OptionSearchBean(
                                        displayType = conditionItem.displayType,
                                        groupKey = conditionItem.groupKey,
                                        conditionOptionNode = child
                                    )
                                }
                        }
                        if (group.isNotEmpty()) {
                            val query = callback.getQuery(groupKey)
                            val conditionList = query?.conditionList
                            group.forEach { item ->
                                if (conditionList?.contains(item.valueId) == true) {
                                    item.isSelected = true
                                }
                            }
                            result += group
                        }
                    }
                } else {
                    // No option groups: the condition's own flat option list is matched by name.
                    val group = conditionItem.searchConditionRespDTOList
                        ?.filter { it.name.contains(keyword, true) }
                        ?.map {
                            OptionSearchBean(
                                displayType = conditionItem.displayType,
                                groupKey = conditionItem.groupKey,
                                goodsOptionBean = it
                            )
                        }
                    if (!group.isNullOrEmpty()) {
                        val query = callback.getQuery(groupKey)
                        val conditionList = query?.conditionList
                        group.forEach { item ->
                            if (conditionList?.contains(item.valueId) == true) {
                                item.isSelected = true
                            }
                        }
                        result += group
                    }
                }
            }
        }
        // Drops repeats sharing both name and valueId, keeping the first. The NUL separator keeps
        // distinct pairs apart: "ab"+"c" and "a"+"bc" give different keys.
        return result.distinctBy { "${it.name}\u0000${it.valueId}" }
    }

    /**
     * Builds a flat single-value query whose id and name both sit at index 0, the alignment that
     * later appends and removals depend on.
     */
    private fun createConditionDto(
        condition: com.gallafen.mall.goodslist3.menu.bean.SearchCondition,
        name: String,
        valueId: String
    ): SearchConditionDTO {
        return SearchConditionDTO().apply {
            conditionList = listOf(valueId)
            statConditionList = listOf(name)
            selectType = condition.selectType
            groupName = condition.groupName
            displayType = condition.displayType
        }
    }

    /**
     * Builds a nested query that holds the map and its display names but no conditionList.
     */
    private fun createChildConditionDto(
        searchCondition: com.gallafen.mall.goodslist3.menu.bean.SearchCondition,
        childCondition: Map<String, Map<String, List<String>>>
    ): SearchConditionDTO {
        return SearchConditionDTO().apply {
            this.childCondition = childCondition
            statConditionList = collectOptionNames(searchCondition, childCondition)
            groupName = searchCondition.groupName
            displayType = searchCondition.displayType
        }
    }

    /**
     * Looks up display names for the map's value ids. It matches a group by groupKey, an option by
     * name, and a value by id within optionGroupList. Ids with no matching node add nothing, and
     * an empty map returns an empty list.
     */
    private fun collectOptionNames(
        searchCondition: com.gallafen.mall.goodslist3.menu.bean.SearchCondition,
        map: Map<String, Map<String, List<String>>>
    ): List<String> {
        val list = mutableListOf<String>()
        map.forEach { (parentGroupKey, parentValue) ->
            parentValue.forEach { (parentName, values) ->
                values.forEach { valueId ->
                    searchCondition.optionGroupList?.forEach { group ->
                        if (group.groupKey == parentGroupKey) {
                            group.childList?.forEach { child ->
                                if (child.name == parentName) {
                                    child.childList?.forEach { item ->
                                        if (values.contains(item.valueId)) {
                                            item.name?.let { list.add(it) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list
    }
}
