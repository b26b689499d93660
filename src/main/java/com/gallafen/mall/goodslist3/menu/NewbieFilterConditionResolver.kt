/*
 * Matches a recommended filter item to one of the available search condition groups, then reads or
 * edits that group's selected-condition DTO from the result. resolve picks the group by groupKey
 * and branches on actionType into option, tree, range or input resolution. Each branch checks the
 * group's displayType and builds a ResolvedRecommendCondition holding either flat query values or
 * two-level child paths. isApplied and applyItem take that result together with the group's
 * current SearchConditionDTO, and applyItem returns a freshly built DTO, or null when nothing
 * stays selected. Every failure goes through reject, which passes a reason string to the optional
 * callback and returns null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.RecommendConditionAncestor
import com.gallafen.mall.goodslist3.menu.bean.RecommendConditionPath
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * 将新手筛选模型解析为当前搜索筛选条件。
 *
 * 该类只建立当前分组和底层查询值的对应关系。
 */
object NewbieFilterConditionResolver {

    /**
     * Rejects blank display names and group keys before any lookup. The index of the first group
     * whose groupKey matches becomes orderId, so when keys are duplicated the first group wins.
     */
    fun resolve(
        item: RecommendCondition,
        conditions: List<SearchCondition>,
        onRejected: ((String) -> Unit)? = null,
    ): ResolvedRecommendCondition? {
        if (item.displayName.isBlank() || item.groupKey.isBlank()) {
            return reject(onRejected, "invalid_basic_fields")
        }
        val orderId = conditions.indexOfFirst { it.groupKey == item.groupKey }
        if (orderId < 0) {
            return reject(onRejected, "group_not_found")
        }
        val condition = conditions[orderId]
        return when (item.actionType) {
            "OPTION" -> resolveOption(item, condition, orderId, onRejected)
            "TREE_OPTION" -> resolveTreeOption(item, condition, orderId, onRejected)
            "RANGE" -> resolveRange(item, condition, orderId, onRejected)
            "INPUT" -> resolveInput(item, condition, orderId, onRejected)
            else -> reject(onRejected, "unsupported_action_type")
        }
    }

    /**
     * Returns false for a null current, and also when the list it reads is null or lacks any
     * resolved query value.
     */
    fun isApplied(
        item: ResolvedRecommendCondition,
        current: SearchConditionDTO?,
    ): Boolean {
        if (current == null) return false
        // 两级树形路径按一级 groupKey、二级名称在 childCondition 中查找已选值。
        if (item.childPaths.isNotEmpty()) {
            return item.childPaths.all { path ->
                val selected = current.childCondition?.get(path.level1Key)?.get(path.level2Key)
                selected?.containsAll(path.values.map { it.queryValue }) == true
            }
        }
        // Flat items count as applied only when conditionList holds every resolved query value.
        // Other values in the list do not affect the result.
        return current.conditionList?.containsAll(item.flatValues.map { it.queryValue }) == true
    }

    /**
     * When checked is true the item's values are added, and when it is false they are removed. A
     * null result means the group ends up with no selection.
     */
    fun applyItem(
        item: ResolvedRecommendCondition,
        current: SearchConditionDTO?,
        checked: Boolean,
    ): SearchConditionDTO? {
        return if (item.childPaths.isNotEmpty()) {
            applyNestedValues(item, current, checked)
        } else {
            applyFlatValues(item, current, checked)
        }
    }

    private fun resolveOption(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        // A missing or non-numeric displayType parses to null, which is not in the set, so the
        // item is rejected.
        val displayType = condition.displayType?.toIntOrNull()
        if (displayType !in setOf(1, 2, 3, 5, 6)) {
            return reject(onRejected, "option_type_mismatch")
        }
        // Options are flattened depth-first so that item values can match nested options by
        // valueId.
        val options = condition.searchConditionRespDTOList.orEmpty()
            .flatMap { flattenOptions(it) }
        // Item values are first de-duplicated by valueId. For displayType 1 the query value is the
        // option's conditionOptions, and for the other types it is its valueId; a value with no
        // matching option or an empty query value is dropped here.
        val flatValues = item.values.distinctBy { it.valueId }.mapNotNull { value ->
            val option = options.firstOrNull { it.valueId == value.valueId } ?: return@mapNotNull null
            val queryValue = if (displayType == 1) {
                option.conditionOptions?.takeIf { it.isNotEmpty() }
            } else {
                option.valueId?.takeIf { it.isNotEmpty() }
            } ?: return@mapNotNull null
            ResolvedFilterValue(queryValue = queryValue, name = option.name.orEmpty().ifEmpty { value.name })
        }
        // A single dropped value rejects the whole item, so a partial match is never applied. This
        // check also rejects an item with no values.
        if (flatValues.size != item.values.distinctBy { it.valueId }.size || flatValues.isEmpty()) {
            return reject(onRejected, "option_value_not_found")
        }
        // Types 1, 2 and 5 replace the group's current selection and must resolve to exactly one
        // value. Types 3 and 6 add their values to what is already selected.
        val replaceGroup = displayType == 1 || displayType == 2 || displayType == 5
        if (replaceGroup && flatValues.size != 1) {
            return reject(onRejected, "option_value_not_found")
        }
        return ResolvedRecommendCondition(item, condition, orderId, flatValues, emptyList(), replaceGroup)
    }

    private fun resolveTreeOption(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        val displayType = condition.resolveDisplayType()
        // Tree items need displayType 7 for one ancestor level or 8 for two.
        if (displayType !in setOf(7, 8)) return reject(onRejected, "tree_depth_mismatch")
        // Every path must have the same ancestor depth, either 1 or 2. An empty paths list yields
        // no depths and is rejected.
        val depths = item.paths.map { it.ancestors.size }.distinct()
        if (depths.size != 1 || depths.single() !in setOf(1, 2)) {
            return reject(onRejected, "tree_depth_mismatch")
        }
        return when {
            depths.single() == 1 && displayType == 7 -> resolveSingleLevelTree(item, condition, orderId, onRejected)
            depths.single() == 2 && displayType == 8 -> resolveTwoLevelTree(item, condition, orderId, onRejected)
            else -> reject(onRejected, "tree_depth_mismatch")
        }
    }

    private fun resolveSingleLevelTree(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        // The return inside forEach leaves resolveSingleLevelTree itself, so one failing path
        // rejects the whole item.
        val flatValues = mutableListOf<ResolvedFilterValue>()
        item.paths.forEach { path ->
            val ancestor = path.ancestors.singleOrNull()
                ?: return reject(onRejected, "tree_depth_mismatch")
            val level1 = condition.optionGroupList.orEmpty().firstOrNull {
                matchesAncestor(it, ancestor)
            } ?: return reject(onRejected, "first_ancestor_not_found")
            // resolveLeaves has already reported its reason, so null is returned directly and the
            // callback is not invoked a second time.
            val values = resolveLeaves(path, level1.childList.orEmpty(), onRejected) ?: return null
            flatValues += values
        }
        // Leaves that several paths share are kept once, compared by queryValue.
        val distinct = flatValues.distinctBy { it.queryValue }
        if (distinct.isEmpty()) return reject(onRejected, "leaf_not_found")
        return ResolvedRecommendCondition(item, condition, orderId, distinct, emptyList(), false)
    }

    private fun resolveTwoLevelTree(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        // For each path, the first ancestor selects a first-level group and the second selects one
        // of its children, and the leaves are then looked up under that child.
        val childPaths = mutableListOf<ResolvedChildPath>()
        item.paths.forEach { path ->
            val ancestor1 = path.ancestors.getOrNull(0)
                ?: return reject(onRejected, "tree_depth_mismatch")
            val ancestor2 = path.ancestors.getOrNull(1)
                ?: return reject(onRejected, "tree_depth_mismatch")
            val level1 = condition.optionGroupList.orEmpty().firstOrNull {
                matchesAncestor(it, ancestor1)
            } ?: return reject(onRejected, "first_ancestor_not_found")
            val level2 = level1.childList.orEmpty().firstOrNull {
                matchesAncestor(it, ancestor2)
            } ?: return reject(onRejected, "second_ancestor_not_found")
            // The first-level groupKey and the second-level name become the keys that isApplied
            // and applyNestedValues use inside childCondition.
            val level1Key = level1.groupKey?.takeIf { it.isNotEmpty() }
                ?: return reject(onRejected, "first_ancestor_not_found")
            val level2Key = level2.name?.takeIf { it.isNotEmpty() }
                ?: return reject(onRejected, "second_ancestor_not_found")
            val values = resolveLeaves(path, level2.childList.orEmpty(), onRejected) ?: return null
            childPaths += ResolvedChildPath(level1Key, level2Key, values)
        }
        if (childPaths.isEmpty()) return reject(onRejected, "tree_depth_mismatch")
        return ResolvedRecommendCondition(item, condition, orderId, emptyList(), childPaths, false)
    }

    private fun resolveLeaves(
        path: RecommendConditionPath,
        nodes: List<ConditionOptionNodeDTO>,
        onRejected: ((String) -> Unit)?,
    ): List<ResolvedFilterValue>? {
        // Leaves with a blank valueId are de-duplicated by name instead.
        val leaves = path.leaves.distinctBy { it.valueId.ifBlank { it.name } }
        if (leaves.isEmpty()) return reject(onRejected, "leaf_not_found")
        return leaves.map { leaf ->
            // valueId 未命中时按名称匹配，名称必须唯一
            val node = nodes.firstOrNull { leaf.valueId.isNotEmpty() && it.valueId == leaf.valueId } ?: run {
                val matches = if (leaf.name.isNotEmpty()) nodes.filter { it.name == leaf.name } else emptyList()
                matches.singleOrNull() ?: return reject(
                    onRejected,
                    if (matches.isEmpty()) "leaf_not_found" else "leaf_name_ambiguous",
                )
            }
            // The matched node must carry a non-empty valueId to serve as the query value. The
            // display name falls back to the leaf's name.
            val value = node.valueId?.takeIf { it.isNotEmpty() }
                ?: return reject(onRejected, "leaf_value_empty")
            ResolvedFilterValue(value, node.name.orEmpty().ifEmpty { leaf.name })
        }
    }

    private fun resolveRange(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        // Range items are accepted only on groups whose displayType is 1.
        if (condition.displayType?.toIntOrNull() != 1) {
            return reject(onRejected, "range_type_mismatch")
        }
        val range = item.range ?: return reject(onRejected, "range_empty")
        // With min "10" and max "50" the value is "10,50" and the name "10-50". With only max "50"
        // it becomes "0,50", and with only min "10" it is just "10".
        val value = when {
            range.min.isNotEmpty() && range.max.isNotEmpty() -> "${range.min},${range.max}"
            range.min.isNotEmpty() -> range.min
            range.max.isNotEmpty() -> "0,${range.max}"
            else -> return reject(onRejected, "range_empty")
        }
        val name = value.replace(',', '-')
        // A range always replaces the group's existing selection.
        return ResolvedRecommendCondition(
            item, condition, orderId, listOf(ResolvedFilterValue(value, name)), emptyList(), true,
        )
    }

    private fun resolveInput(
        item: RecommendCondition,
        condition: SearchCondition,
        orderId: Int,
        onRejected: ((String) -> Unit)?,
    ): ResolvedRecommendCondition? {
        if (condition.displayType?.toIntOrNull() != 4) return reject(onRejected, "input_type_mismatch")
        // Empty strings are dropped, and each remaining input serves as both query value and name.
        val values = item.input?.values.orEmpty().filter { it.isNotEmpty() }
        if (values.isEmpty()) return reject(onRejected, "input_empty")
        return ResolvedRecommendCondition(
            item, condition, orderId, values.map { ResolvedFilterValue(it, it) }, emptyList(), true,
        )
    }

    private fun applyFlatValues(
        item: ResolvedRecommendCondition,
        current: SearchConditionDTO?,
        checked: Boolean,
    ): SearchConditionDTO? {
        val targetValues = item.flatValues.map { it.queryValue }.toSet()
        // The existing selection is rebuilt by pairing each conditionList entry with the
        // statConditionList entry at the same index. When that entry is missing or empty, the
        // query value is used as the name.
        val oldValues = current?.conditionList.orEmpty().mapIndexed { index, value ->
            ResolvedFilterValue(value, current?.statConditionList?.getOrNull(index).orEmpty().ifEmpty { value })
        }.toMutableList()
        if (checked) {
            // 替换语义：先移除该组的全部旧值。
            if (item.replaceGroup) oldValues.clear()
            // New values are appended in order, and any value already present is skipped.
            item.flatValues.forEach { new ->
                if (oldValues.none { it.queryValue == new.queryValue }) oldValues += new
            }
        } else {
            oldValues.removeAll { it.queryValue in targetValues }
        }
        // An empty selection returns null rather than a DTO with empty lists.
        if (oldValues.isEmpty()) return null
        return buildBaseDto(item, current).apply {
            conditionList = oldValues.map { it.queryValue }
            statConditionList = oldValues.map { it.name }
            // Flat values and child conditions are never kept together, so a flat edit clears
            // childCondition.
            childCondition = null
        }
    }

    private fun applyNestedValues(
        item: ResolvedRecommendCondition,
        current: SearchConditionDTO?,
        checked: Boolean,
    ): SearchConditionDTO? {
        // The nested maps and lists are copied so that edits do not touch the structure inside
        // current.
        val result = current?.childCondition.orEmpty().mapValues { (_, level2) ->
            level2.mapValues { (_, values) -> values.toMutableList() }.toMutableMap()
        }.toMutableMap()
        item.childPaths.forEach { path ->
            val level2 = result.getOrPut(path.level1Key) { mutableMapOf() }
            val values = level2.getOrPut(path.level2Key) { mutableListOf() }
            val queryValues = path.values.map { it.queryValue }
            if (checked) {
                queryValues.forEach { if (it !in values) values += it }
            } else {
                // Unchecking removes empty second-level entries, then empty first-level ones,
                // including any that getOrPut has just created.
                values.removeAll(queryValues.toSet())
                if (values.isEmpty()) level2.remove(path.level2Key)
                if (level2.isEmpty()) result.remove(path.level1Key)
            }
        }
        if (result.isEmpty()) return null
        // Display names are added to or removed from statConditionList to match the query values
        // edited above.
        val validNames = item.childPaths.flatMap { it.values }.map { it.name }
        val stats = current?.statConditionList.orEmpty().toMutableList()
        if (checked) {
            validNames.forEach { if (it !in stats) stats += it }
        } else {
            stats.removeAll(validNames.toSet())
        }
        return buildBaseDto(item, current).apply {
            // A nested edit clears conditionList, the counterpart of the flat case.
            conditionList = null
            childCondition = result
            statConditionList = stats
        }
    }

    /**
     * Fields already present on current take priority, with the resolved item's orderId and its
     * group's fields as fallbacks.
     */
    private fun buildBaseDto(item: ResolvedRecommendCondition, current: SearchConditionDTO?) =
        SearchConditionDTO().apply {
            orderId = current?.orderId ?: item.orderId
            selectType = current?.selectType ?: item.condition.selectType
            groupName = current?.groupName ?: item.condition.groupName
            displayType = current?.displayType ?: item.condition.displayType
        }

    private fun flattenOptions(option: GoodsOptionBean): List<GoodsOptionBean> {
        // Each parent is placed before its descendants.
        return listOf(option) + option.conditionOptionList.orEmpty().flatMap { flattenOptions(it) }
    }

    private fun matchesAncestor(
        node: ConditionOptionNodeDTO,
        ancestor: RecommendConditionAncestor,
    ): Boolean {
        // An unrecognised matchType never matches, so that ancestor is reported as not found.
        return when (ancestor.matchType) {
            "GROUP_KEY" -> node.groupKey == ancestor.matchValue
            "NAME" -> node.name == ancestor.matchValue
            else -> false
        }
    }

    /**
     * The generic return type lets one call serve any nullable result type.
     */
    private fun <T> reject(onRejected: ((String) -> Unit)?, reason: String): T? {
        onRejected?.invoke(reason)
        return null
    }
}
