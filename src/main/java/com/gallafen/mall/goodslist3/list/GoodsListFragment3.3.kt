package com.gallafen.mall.goodslist3.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.google.android.material.appbar.AppBarLayout
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem
import com.gallafen.mall.goodslist3.bean.filter.FilterOptionItem
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.image.preload.BoundedImageDiskPreloader
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import goodslist.filter.FilterListener

class GoodsListFragment3 : LiveDataPaginationFragment<TypeEntry<*>>(), GoodsListHost,
    AppBarLayout.OnOffsetChangedListener {

    private var bigImageDiskPreloader: BoundedImageDiskPreloader? = null
    private var lastBigImagePreloadDirection: BigImagePreloadDirection? = null
    private var mLastVisibleItemPos = 0

    private val gameIndexViewModel: GameIndexViewModel? by gameViewModel()

    /**
     * Starts as NO_POSITION, so the first preload never counts as a repeat.
     */
    private var lastBigImagePreloadAnchor = RecyclerView.NO_POSITION

    // 顶部快速滚动按钮点击：回到列表顶部
    private fun onTopFastClick(view: View) {
        // When support reports a handler for this key, the call and its arguments go to
        // surgeonFlag and the body below is skipped.
        if (InstrumentAPI.support(surgeonFlag, "-2097987295")) {
            surgeonFlag!!.`surgeon$dispatch`("-2097987295", arrayOf<Any?>(this, view))
            return
        }
        // 埋点：顶部快速滚动点击事件
        goodsListViewModel.goodsStat(false, "topfast", this, "topfast")
        // From position 31 on, the list jumps straight to the top instead of animating the whole
        // way back.
        if (mLastVisibleItemPos < 31) {
            recyclerView?.smoothScrollToPosition(0)
        } else {
            recyclerView?.scrollToPosition(0)
        }
    }

    private fun parseVoucherTemplateId(data: GoodsHotOptionBean): String? {
        if (InstrumentAPI.support(surgeonFlag, "-753665075")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-753665075",
                arrayOf<Any?>(this, data)
            ) as String?
        }
        val raw = data.valueId
        // A null or blank valueId returns null without parsing. A parse failure also returns null
        // through the catch.
        if (raw.isNullOrBlank()) return null
        return try {
            val json = com.alibaba.fastjson.JSON.parseObject(raw)
            json?.getString("tempId")
        } catch (e: Exception) {
            null
        }
    }

    private fun prioritizeBigImagePreload(direction: BigImagePreloadDirection, force: Boolean): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "776040649")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "776040649",
                arrayOf<Any?>(this, direction, force)
            ) as Boolean
        }
        // Returns false when not resumed, when there is no LinearLayoutManager, or when nothing is
        // visible. In those cases nothing is prefetched.
        if (!isResumed) return false
        val layout = recyclerView?.layoutManager as? LinearLayoutManager ?: return false
        val anchor = when (direction) {
            BigImagePreloadDirection.DOWN -> layout.findLastVisibleItemPosition()
            BigImagePreloadDirection.UP -> layout.findFirstVisibleItemPosition()
        }
        if (anchor == RecyclerView.NO_POSITION) return false
        // A repeat call with the same anchor and direction returns true without work, since those
        // targets were already sent to the preloader. Passing force skips this check.
        if (!force && anchor == lastBigImagePreloadAnchor && direction == lastBigImagePreloadDirection) {
            return true
        }
        // 向下预加载取后面的条目，向上预加载取前面的条目
        val deltaLines = if (direction == BigImagePreloadDirection.DOWN) 1 else -1
        val dataList = goodsListAdapter.dataList
        val targets = mutableListOf<IGoodsListBean>()
        var index = anchor + deltaLines
        // Walk away from the anchor and collect at most 3 entries of item type 10014, stopping at
        // either end of the list. For example, going DOWN with last visible 5 checks 6, 7, 8 and
        // onward until three match.
        while (index in 0 until dataList.size && targets.size < 3) {
            val entry = dataList[index]
            if (entry != null && entry.itemType == Integer.parseInt("10014")) {
                (entry.entry as? IGoodsListBean)?.let { targets.add(it) }
            }
            index += deltaLines
        }
        // The anchor and direction are saved even when no target matched, so an identical next
        // call is still skipped.
        lastBigImagePreloadAnchor = anchor
        lastBigImagePreloadDirection = direction
        bigImageDiskPreloader?.prefetch(resolveBigImageUrls(targets))
        return true
    }

    private fun refreshFilter(params: GoodsListParams3?) {
        if (InstrumentAPI.support(surgeonFlag, "961593277")) {
            surgeonFlag!!.`surgeon$dispatch`("961593277", arrayOf<Any?>(this, params))
            return
        }
        // Search conditions are added after price conditions, so on a shared key the search entry
        // wins.
        val allConditions = buildMap<String, SearchConditionDTO> {
            params?.priceCondition?.let { putAll(it) }
            params?.searchCondition?.let { putAll(it) }
        }
        // With no conditions the bar is hidden, and no listener or exposure stat is set.
        if (allConditions.isEmpty()) {
            topFilterView?.let { setGone(it) }
            return
        }
        topFilterView?.let { setVisible(it) }
        topFilterView?.setRemoveListener(object : FilterListener {
            // This listener has its own surgeonFlag, separate from the companion one, and
            // dispatches with the listener as receiver.
            @Transient
            private var surgeonFlag: ISurgeon? = null

            override fun addSingleFilterGroup(filterItem: FilterDisplayItem.SingleFilterGroup) {
                if (InstrumentAPI.support(surgeonFlag, "1656367160")) {
                    surgeonFlag!!.`surgeon$dispatch`("1656367160", arrayOf<Any?>(this, filterItem))
                    return
                }
                if (filterItem.isPrice) {
                    // toMutableMap works on a copy, and the edited copy is handed to updatePrice.
                    val priceConditions = goodsListMenuViewModel3.mOptionParams.priceCondition?.toMutableMap() ?: mutableMapOf()
                    priceConditions.remove(filterItem.groupKey)
                    goodsListMenuViewModel3.updatePrice(priceConditions)
                } else {
                    val searchConditions = goodsListMenuViewModel3.mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
                    searchConditions.remove(filterItem.groupKey)
                    goodsListMenuViewModel3.setDropOptionMenu(searchConditions, false, true)
                }
                val baseStat = goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)
                baseStat?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", filterItem.displayText)
                    commit2()
                }
            }

            override fun addMultiFilterOption(filterItem: FilterDisplayItem.MultiFilterOption) {
                if (InstrumentAPI.support(surgeonFlag, "1957514349")) {
                    surgeonFlag!!.`surgeon$dispatch`("1957514349", arrayOf<Any?>(this, filterItem))
                    return
                }
                val groupKey = filterItem.groupKey
                val optionValue = filterItem.valueId
                val pathInfo = filterItem.pathInfo

                val searchConditions = goodsListMenuViewModel3.mOptionParams.searchCondition?.toMutableMap() ?: mutableMapOf()
                // A group that is no longer in the conditions changes nothing and sends no stat.
                val searchConditionDTO = searchConditions[groupKey] ?: return

                // The new DTO copies only orderId, selectType, displayType and groupName. Each
                // path type below fills in its own condition data.
                val newSearchConditionDTO = SearchConditionDTO().apply {
                    this.orderId = searchConditionDTO.orderId
                    this.selectType = searchConditionDTO.selectType
                    this.displayType = searchConditionDTO.displayType
                    this.groupName = searchConditionDTO.groupName
                }

                when (pathInfo) {
                    is FilterOptionItem.PathInfo.SimpleListPath -> {
                        val conditionList = searchConditionDTO.conditionList?.toMutableList()
                        val statConditionList = searchConditionDTO.statConditionList?.toMutableList()
                        // statConditionList runs parallel to conditionList by index. Its entry is
                        // removed only if it has that index. Removing "b" from [a, b, c] drops
                        // index 1 from both lists.
                        val index = conditionList?.indexOf(optionValue) ?: -1
                        if (index >= 0) {
                            conditionList?.removeAt(index)
                            if(index < (statConditionList?.size ?: 0)) {
                                statConditionList?.removeAt(index)
                            }
                        }
                        // Removing the last option drops the whole group instead of keeping an
                        // empty list. If the option is not found, the group is still rebuilt with
                        // copies of its lists.
                        if (conditionList.isNullOrEmpty()) {
                            searchConditions.remove(groupKey)
                        } else {
                            newSearchConditionDTO.conditionList = conditionList
                            newSearchConditionDTO.statConditionList = statConditionList
                            searchConditions[groupKey] = newSearchConditionDTO
                        }
                    }
                    is FilterOptionItem.PathInfo.MultiLevelPath -> {
                        // 深拷贝两级条件，避免修改原数据
                        val childCondition = searchConditionDTO.childCondition?.mapValues { level1Entry ->
                            level1Entry.value.mapValues { it.value.toMutableList() }.toMutableMap()
                        }?.toMutableMap()

                        // Without childCondition the group is left unchanged, but
                        // setDropOptionMenu still runs below.
                        childCondition?.let { cc ->
                            val level1 = cc[pathInfo.level1Key]
                            level1?.let { l1 ->
                                val level2 = l1[pathInfo.level2Key]
                                level2?.remove(optionValue)
                                // Emptied levels are pruned from the bottom up: an empty level-2
                                // list loses its key, then an empty level-1 map loses its key, and
                                // an empty tree removes the group.
                                if (level2.isNullOrEmpty()) {
                                    l1.remove(pathInfo.level2Key)
                                }
                                if (l1.isEmpty()) {
                                    cc.remove(pathInfo.level1Key)
                                }
                            }

                            if (cc.isEmpty()) {
                                searchConditions.remove(groupKey)
                            } else {
                                newSearchConditionDTO.childCondition = cc
                                searchConditions[groupKey] = newSearchConditionDTO
                            }
                        }
                    }
                }

                goodsListMenuViewModel3.setDropOptionMenu(searchConditions, false, true)
                val baseStat = goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)
                baseStat?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", filterItem.displayText)
                    commit2()
                }
            }

            override fun removeAll() {
                if (InstrumentAPI.support(surgeonFlag, "83354068")) {
                    surgeonFlag!!.`surgeon$dispatch`("83354068", arrayOf<Any?>(this))
                    return
                }
                topFilterView?.let { setGone(it) }
                // Both maps are cleared at once, after the bar is hidden.
                goodsListMenuViewModel3.updateUnifiedConditions(emptyMap(), emptyMap())
                goodsListViewModel.getGoodsStat(false, "filter_clean_clk", this@GoodsListFragment3)?.apply {
                    addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)
                    addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)
                    addArg("btn_name", "清除全部")
                    commit2()
                }
            }
        })
        // The price group key is passed only when priceOptionConfig exists; otherwise the set is
        // empty.
        topFilterView?.setData(allConditions, goodsListMenuViewModel3.buildUnifiedOptionList(), setOfNotNull(goodsListMenuViewModel3.priceOptionConfig?.groupKey))
        goodsListViewModel.getGoodsStat(true, "filter_clean_exp", this@GoodsListFragment3)?.apply {
            addArg("game_id", gameIndexViewModel?.mOptionParams?.gameId)?.addArg("game_name", gameIndexViewModel?.mOptionParams?.gameName)?.commit2()
        }
    }

    private fun refreshHotWord(params: GoodsListParams3?, dataList: List<TypeEntry<*>>?) {
        if (InstrumentAPI.support(surgeonFlag, "1448503251")) {
            surgeonFlag!!.`surgeon$dispatch`("1448503251", arrayOf<Any?>(this, params, dataList))
            return
        }
        // Every hot-word entry (10009 or 10010) is refreshed, and its index in dataList is used as
        // the changed item's position.
        dataList?.forEachIndexed { index, entry ->
            if (entry.itemType == Integer.parseInt("10009") || entry.itemType == Integer.parseInt("10010")) {
                (entry.entry as? GoodsSearchTipsResult)?.also {
                    goodsListViewModel.refreshHotWordSelected(it, params)
                    goodsListAdapter.notifyRecyclerViewItemChanged(index)
                }
            }
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
