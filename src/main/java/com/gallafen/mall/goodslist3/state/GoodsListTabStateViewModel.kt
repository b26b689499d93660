/*
 * Holds per-category tab state (params, a filter snapshot and a pending result) keyed by category
 * id, guarded by a generation counter. Callers take a generation from beginRebuild, register tabs
 * with putTab, then read and write through the other methods, passing that generation each time.
 * Once beginRebuild or clear bumps the counter, calls carrying an older generation get false or
 * null and change nothing.
 */
package com.gallafen.mall.goodslist3.state

import androidx.lifecycle.ViewModel
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.GoodsOptionGuideArgs
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import tabstate.FilterSnapshot
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter.copyGuide
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter.copyOptions
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter.copyParams
import com.gallafen.mall.goodslist3.main.GoodsListParamsConverter.copyRecommend
import tabstate.TabResult
import tabstate.TabState

/**
 * 分类树级别的数据中心，所有分类页条件
 */
class GoodsListTabStateViewModel : ViewModel() {

    /**
     * Only putTab adds entries; the other writers return false for an id that was never put in the
     * current generation.
     */
    private val tabStateMap = mutableMapOf<Long, TabState>()
    /**
     * Only grows, so a generation handed out once is never current again.
     */
    private var generation: Long = 0L

    /**
     * Example: generation 2 becomes 3 and the map is emptied; any caller still holding 2 is now
     * rejected.
     */
    internal fun beginRebuild(): Long {
        generation += 1L
        tabStateMap.clear()
        return generation
    }

    /**
     * Same invalidation as beginRebuild but hands out no new generation, so no caller can write
     * until beginRebuild runs.
     */
    internal fun clear() {
        generation += 1L
        tabStateMap.clear()
    }

    internal fun isCurrentGeneration(expectedGeneration: Long): Boolean {
        return expectedGeneration == generation
    }

    /**
     * Replaces any existing entry for this id, which drops its filter snapshot and pending result.
     */
    internal fun putTab(categoryId: Long, expectedGeneration: Long, params: GoodsListParams3): Boolean {
        if (!isCurrentGeneration(expectedGeneration)) {
            return false
        }
        tabStateMap[categoryId] = TabState(params = copyParams(params))
        return true
    }

    internal fun prepareFilter(
        categoryId: Long,
        expectedGeneration: Long,
        params: GoodsListParams3,
        optionList: List<SearchCondition>,
        conditionSetList: List<ConditionSetRespDTO>?,
        recommendConditionList: List<RecommendCondition>,
        showConditionNavigation: Boolean,
        searchConditionStyle: Int,
        feedbackUrl: String?,
        guideArgs: GoodsOptionGuideArgs,
        keyword: String?
    ): Boolean {
        if (!isCurrentGeneration(expectedGeneration)) {
            return false
        }
        // A tab missing from the map (never put, or put before a rebuild) makes this a no-op
        // returning false.
        val tab = tabStateMap[categoryId] ?: return false
        tab.params = copyParams(params)
        tab.filterSnapshot = FilterSnapshot(
            params = copyParams(params),
            optionList = copyOptions(optionList),
            screeningOption = (conditionSetList ?: emptyList()).map { option -> 
                option.copy(
                    groupKeyList = option.groupKeyList?.toList()
                ) 
            },
            recommendConditionList = recommendConditionList.map { condition -> 
                copyRecommend(condition)
            },
            showConditionNavigation = showConditionNavigation,
            searchConditionStyle = searchConditionStyle,
            feedbackUrl = feedbackUrl,
            optionGuideArgs = copyGuide(guideArgs),
            screeningOptionGuideKey = keyword
        )
        // Drops any result committed under the previous filter so consumeResult cannot return it
        // against the new snapshot.
        tab.result = null
        return true
    }

    /**
     * Changes only params; the snapshot and any pending result stay as they were.
     */
    internal fun updateParams(categoryId: Long, expectedGeneration: Long, params: GoodsListParams3): Boolean {
        if (!isCurrentGeneration(expectedGeneration)) {
            return false
        }
        val tab = tabStateMap[categoryId] ?: return false
        tab.params = copyParams(params)
        return true
    }

    internal fun commitResult(categoryId: Long, expectedGeneration: Long, result: TabResult): Boolean {
        if (!isCurrentGeneration(expectedGeneration)) {
            return false
        }
        val tab = tabStateMap[categoryId] ?: return false
        // Overwrites an unconsumed earlier result; ListResult fields are reused as given, while
        // ParamsResult params go through copyParams.
        tab.result = when (result) {
            is TabResult.ListResult -> TabResult.ListResult(
                optionResult = result.optionResult,
                keyword = result.keyword
            )
            is TabResult.ParamsResult -> TabResult.ParamsResult(
                params = copyParams(result.params),
                needRefreshFilter = result.needRefreshFilter
            )
        }
        return true
    }

    internal fun consumeResult(categoryId: Long, expectedGeneration: Long): TabResult? {
        if (!isCurrentGeneration(expectedGeneration)) {
            return null
        }
        // Read-once: the result is cleared here, so a second call returns null until commitResult
        // runs again.
        val tab = tabStateMap[categoryId] ?: return null
        val snapshot = tab.result
        tab.result = null
        return snapshot
    }

    internal fun getParams(categoryId: Long, expectedGeneration: Long): GoodsListParams3? {
        if (!isCurrentGeneration(expectedGeneration)) {
            return null
        }
        val params = tabStateMap[categoryId]?.params ?: return null
        // Passes the stored params through copyParams rather than handing out the stored object.
        return copyParams(params)
    }

    internal fun getFilterSnapshot(categoryId: Long, expectedGeneration: Long): FilterSnapshot? {
        if (!isCurrentGeneration(expectedGeneration)) {
            return null
        }
        // Returns the stored snapshot object itself, with no copy step like getParams.
        return tabStateMap[categoryId]?.filterSnapshot
    }
}
