package com.gallafen.mall.goodslist3.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.DropOption
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils
import kotlinx.coroutines.Job
import java.util.IdentityHashMap

/**
 * 筛选的 ViewModel
 * <p>
 * 负责筛选条件、选择状态和统计上报。
 */
class GoodsListMenuViewModel3 : ViewModel() {
    // region fields and state
    // region companion / state fields
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    private var mOptionParams: GoodsListParams3 = GoodsListParams3()

    /** 是否执行过筛选 */
    private var mHasSearchByFilter = false

    private var voucherSelectionConfig: List<SearchCondition>? = null
    private var optionVoucherKeys: Set<VoucherKey> = emptySet()
    /**
     * Keys are matched by instance identity, not by equals.
     */
    private val observedVouchers: IdentityHashMap<GoodsHotOptionBean, VoucherKey> = IdentityHashMap()
    private var optionLoadJob: Job? = null
    private var optionRefreshPending: Boolean = false
    private var optionInitializationPending: Boolean = false
    private var optionRefreshContext: Pair<Triple<Long, Long, Long>, String>? = null

    private val _optionTab: MutableLiveData<DropOption> = MutableLiveData()
    private var _goodsListParams: MutableLiveData<GoodsListParams3> = MutableLiveData()

    // endregion

    // endregion

    // region ==================== 筛选条件 ====================

    // region 3. 过滤掉非最新的代金券
    private fun removeDelistedVoucherConditions(
        params: GoodsListParams3,
        optionData: List<SearchCondition>,
    ): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1084028491")) {
            // When InstrumentAPI reports support for this id, the dispatched handler runs instead
            // of the body below, and its result is cast to Boolean and returned.
            return surgeon!!.`surgeon$dispatch`(
                "1084028491",
                arrayOf<Any?>(this, params, optionData),
            ) as Boolean
        }
        val currentConditions = params.searchCondition ?: return false
        val mutableConditions = currentConditions.toMutableMap()
        // Option configs are grouped by groupKey, so several configs can share one group.
        val optionGroups: Map<String, List<SearchCondition>> = optionData.groupBy { it.groupKey }
        val latestKeys = optionVoucherKeys.mapTo(mutableSetOf()) { it.groupKey2 to it.valueId2 }
        var changed = false
        params.voucherExpireTimes
            ?.forEach { (groupKey, voucherMap) ->
                if (groupKey.isNullOrBlank()) {
                    return@forEach
                }
                val condition = mutableConditions[groupKey] ?: return@forEach
                val selectedIds = condition.conditionList ?: emptyList()
                if (selectedIds.isEmpty()) {
                    return@forEach
                }
                val groupOptions = optionGroups[groupKey].orEmpty()
                // 只有当该分组的所有配置都是不含可选项的分类展示时才继续处理
                val hasLatestCategory = groupOptions.any { option ->
                    val displayType = option.displayType?.toIntOrNull()
                    val respList = option.searchConditionRespDTOList
                    val isCategoryDisplay = displayType == 2 || displayType == 6 || displayType == 3
                    if (isCategoryDisplay && option.multiSearchCondition != true &&
                        option.optionGroupList.isNullOrEmpty() && respList != null
                    ) {
                        respList.any { resp ->
                            resp.conditionOptionList?.isNotEmpty() == true
                        }
                    } else {
                        true
                    }
                }
                if (hasLatestCategory) {
                    return@forEach
                }
                val hotList = groupOptions
                    .flatMap { it.searchConditionRespDTOList.orEmpty() }
                    .map { it.valueId }
                    .toSet()
                // A selected voucher is removed only when its expiry is positive and it is neither
                // in the group's hot list nor among optionVoucherKeys.
                voucherMap?.forEach { (valueId, expireTime) ->
                    if (valueId.isNullOrBlank()) {
                        return@forEach
                    }
                    if (expireTime == null || expireTime <= 0L) {
                        return@forEach
                    }
                    if (!selectedIds.contains(valueId)) {
                        return@forEach
                    }
                    if (valueId in hotList) {
                        return@forEach
                    }
                    if (groupKey to valueId in latestKeys) {
                        return@forEach
                    }
                    val voucherKey = VoucherKey(groupKey, valueId, expireTime)
                    if (removeVoucherCondition(mutableConditions, voucherKey)) {
                        changed = true
                    }
                }
            }
        if (changed) {
            params.searchCondition = mutableConditions
            // The empty list keeps observed vouchers from being merged back in, so removed values
            // also drop out of voucherExpireTimes.
            syncVoucherExpireTimes(params, emptyList())
        }
        return changed
    }

    // region 3. 过滤掉过期的代金券
    private fun removeExpiredVoucherConditions(
        params: GoodsListParams3,
        currentTime: Long,
    ): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "-1128930395")) {
            return surgeon!!.`surgeon$dispatch`(
                "-1128930395",
                arrayOf<Any?>(this, params, currentTime),
            ) as Boolean
        }
        val currentConditions = params.searchCondition ?: return false
        val mutableConditions = currentConditions.toMutableMap()
        var changed = false
        params.voucherExpireTimes
            ?.forEach { (groupKey, voucherMap) ->
                voucherMap?.forEach inner@{ (valueId, expireTime) ->
                    if (expireTime == null || expireTime <= 0L) {
                        return@inner
                    }
                    // An expiry equal to currentTime already counts as expired.
                    if (expireTime <= currentTime) {
                        val key = VoucherKey(groupKey, valueId, expireTime)
                        if (removeVoucherCondition(mutableConditions, key)) {
                            changed = true
                        }
                    }
                }
            }
        if (changed) {
            params.searchCondition = mutableConditions
            syncVoucherExpireTimes(params, emptyList())
        }
        return changed
    }

    // region 3. 移除指定代金券
    private fun removeVoucherCondition(
        conditions: MutableMap<String, SearchConditionDTO>,
        key: VoucherKey,
    ): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "364918367")) {
            return surgeon!!.`surgeon$dispatch`(
                "364918367",
                arrayOf<Any?>(this, conditions, key),
            ) as Boolean
        }
        // toMutableMap copies only the map, so the DTO is copied before editing to leave the one
        // shared with params.searchCondition untouched.
        val condition = conditions[key.groupKey2] ?: return false
        val currentList = condition.conditionList ?: return false
        if (!currentList.contains(key.valueId2)) {
            return false
        }
        // Every occurrence of valueId2 is dropped. Kept indices keep statConditionList in step by
        // position, and a missing stat entry becomes empty. For example, conditions [a, b, a] with
        // stats [x, y], removing a, give [b] and [y].
        val keepIndices = currentList.indices.filter { index -> currentList[index] != key.valueId2 }
        val updated = copyVoucherCondition(condition)
        updated.conditionList = keepIndices.map { currentList[it] }
        updated.statConditionList = condition.statConditionList
            ?.let { statList ->
                keepIndices.map { statList.getOrNull(it).orEmpty() }
            }
        // The group entry is dropped only when both direct and child selections are empty.
        // Otherwise the trimmed copy replaces it.
        val shouldRemove =
            updated.conditionList.isNullOrEmpty() &&
                updated.childCondition.isNullOrEmpty()
        if (shouldRemove) {
            conditions.remove(key.groupKey2)
        } else {
            conditions[key.groupKey2] = updated
        }
        return true
    }

    // region 4. 上下文变化时清空上一轮状态
    private fun syncOptionRefreshContext(
        context: Triple<Long, Long, Long>,
        uid: String,
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1296535012")) {
            surgeon!!.`surgeon$dispatch`(
                "1296535012",
                arrayOf<Any?>(this, context, uid),
            )
            return
        }
        val newContext = context to uid
        // The same context and uid is a no-op. Any change resets voucher state and the pending
        // flags.
        if (optionRefreshContext == newContext) {
            return
        }
        optionRefreshContext = newContext
        optionVoucherKeys = emptySet()
        voucherSelectionConfig = null
        optionRefreshPending = false
        optionInitializationPending = false
        val job = optionLoadJob
        // The field is cleared before cancel, so it never holds a cancelled job.
        optionLoadJob = null
        job?.cancel()
    }

    // region 4. 同步优惠券过期时间（包含选中态）
    private fun syncVoucherExpireTimes(
        params: GoodsListParams3,
        additionalKeys: Collection<VoucherKey> =
            observedVouchers
                .values
                .filter { isLatestVoucher(it) },
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1719951299")) {
            surgeon!!.`surgeon$dispatch`(
                "1719951299",
                arrayOf<Any?>(this, params, additionalKeys),
            )
            return
        }
        // Only selected values with a positive expiry are kept. For example, {g: {v1: 5, v2: 0}}
        // with only v1 selected gives {g: {v1: 5}}.
        val merged = mutableMapOf<String, MutableMap<String, Long>>()
        params.voucherExpireTimes?.forEach { (category, voucherMap) ->
            val selected = params.searchCondition?.get(category)?.conditionList ?: emptyList()
            val filtered = voucherMap
                ?.filter { (valueId, expiry) -> valueId in selected && (expiry ?: 0L) > 0L }
            if (!filtered.isNullOrEmpty()) {
                merged[category] = filtered.toMutableMap()
            }
        }
        additionalKeys.forEach { key ->
            val selected = params.searchCondition?.get(key.groupKey2)?.conditionList ?: emptyList()
            if (key.valueId2 in selected) {
                // An additional key overwrites any expiry already merged for the same value.
                merged.getOrPut(key.groupKey2) { mutableMapOf() }[key.valueId2] = key.expireTime
            }
        }
        // An empty result is stored as null, not as an empty map.
        params.voucherExpireTimes = merged.takeIf { it.isNotEmpty() }
    }

    // 更新筛选条件并按需上报统计
    private fun updateOption(
        searchCondition: Map<String, SearchConditionDTO>?,
        needStat: Boolean,
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "457512112")) {
            surgeon!!.`surgeon$dispatch`(
                "457512112",
                arrayOf<Any?>(this, searchCondition, needStat),
            )
            return
        }
        if (GoodsSelectionChecker.hasSelectedCondition(searchCondition)) {
            // This runs even when the conditions are unchanged.
            markGoodsFilterUsed()
        }
        val hasChanged = checkOptionChange(searchCondition, mOptionParams.searchCondition)
        var ext: String? = null
        if (hasChanged) {
            mHasSearchByFilter = true
            // The incoming map is copied, so later changes to the caller's map do not reach
            // mOptionParams.
            val newCondition = mutableMapOf<String, SearchConditionDTO>().apply {
                putAll(searchCondition.orEmpty())
            }
            // ext is built from the previous conditions, before they are replaced.
            ext = GoodsListStatUtils.buildGeneralFilter(mOptionParams.searchCondition)
            mOptionParams.searchCondition = newCondition
            _goodsListParams.postValue(mOptionParams)
        }
        // Stats are reported even when nothing changed, and then ext is null.
        if (needStat) {
            val useCombinationFilter =
                searchCondition?.values?.any { !it?.childCondition.isNullOrEmpty() } == true
            statFilterMenu("筛选", true, ext, useCombinationFilter)
        }
    }

    // region 更新筛选
    private fun updateOptionTab(searchCondition: Map<String, SearchConditionDTO>?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2027590641")) {
            surgeon!!.`surgeon$dispatch`(
                "2027590641",
                arrayOf<Any?>(this, searchCondition),
            )
            return
        }
        var conditionSelectionCount = 0
        searchCondition?.forEach {
            val directCount = it.value?.conditionList?.size ?: 0
            // Child selections count every list entry. For example, conditionList [a, b] plus
            // childCondition {k: {x: [1, 2], y: [3]}} adds 2 + 3 = 5.
            val childCount = it.value?.childCondition?.values?.sumOf { map -> map.values.sumOf { list -> list.size } } ?: 0
            conditionSelectionCount += directCount + childCount
        }
        _optionTab.postValue(DropOption("筛选", "筛选", conditionSelectionCount))
    }
}
// endregion
// endregion
