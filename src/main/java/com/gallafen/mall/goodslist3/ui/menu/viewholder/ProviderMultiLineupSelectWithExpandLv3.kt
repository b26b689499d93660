/*
 * Shows one multi-level filter group: a row of top-level tabs, an optional horizontal row of
 * second-level nodes, and a grid of third-level options the user can multi-select. The holder
 * keeps a nested map of chosen options (group key → second-level name → name/valueId pairs). On
 * bind it rebuilds that map from the controller's saved query and copies it onto each option's
 * isSelected flag. Every tap edits the map, then reports it through doSelect and refreshes the
 * count text and the select-all box. When jumpSecondConditionPage is set, the tabs are hidden and
 * all third-level options are merged into one list.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.goods.view.GridSpaceItemDecoration as CustomGridDecoration
import com.gallafen.mall.ui.DividerItemDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import logging.AppLog
import app.resources.DrawableIds
import app.resources.ResString
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

//多级子标签
class ProviderMultiLineupSelectWithExpandLv3(itemView: View) :
    ItemViewHolder<SearchCondition>(itemView) {

    /**
     * True only while initTabLayout calls setData, so a tab selection reported during that call
     * keeps the stored second-level index instead of resetting it to 0.
     */
    var isRestoringTab = false
    /**
     * Group key → second-level node name → list of (option name, valueId); empty inner lists and
     * maps are removed after each deselect, so an empty outer map means nothing is selected.
     */
    private val currentSelectedMap =
        mutableMapOf<String, MutableMap<String, MutableList<Pair<String, String>>>>()

    private val goodsRecyclerTabLayout: GoodsRecyclerTabLayout<ConditionOptionNodeDTO>
    private var selectType: Int? = null
    private var boundData: SearchCondition? = null
    private var displayType: String? = null
    /**
     * Options the select-all checkbox checks against: the current second-level node's children, or
     * the merged list in jump mode.
     */
    private var currentTabList: List<ConditionOptionNodeDTO>? = null
    private var mAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    /**
     * Unfolded child list last given to setDataValueAdapter, so a more-cell tap can fold or unfold
     * it again without rebuilding it from the tree.
     */
    private var currentFullList: List<ConditionOptionNodeDTO>? = null
    private val selectAllLayout = getHelper().findView<View>(ResourceIdsBlockOne.selectAllLayout) as LinearLayout
    private val cbSelectAll = getHelper().findView<View>(ResourceIdsBlockOne.cbSelectAll) as CheckBox
    private val tvSelectAll = getHelper().findView<View>(ResourceIdsBlockOne.tvSelectAll) as TextView
    private val secondGroupRv: RecyclerView
    /**
     * Gap in pixels between cells in the second-level row (12dp converted for this device).
     */
    private val secondGroupSpace =
        DeviceUtils.dpToPx(context, 12f)

    private val selectedCountTextView: TextView

    /**
     * The second-level row's layout manager and divider are set once here, while initSecondGroupRv
     * swaps in a fresh adapter on each bind.
     */
    init {
        goodsRecyclerTabLayout =
            getHelper().findView<View>(ResourceIdsBlockOne.goodsRecyclerTabLayout) as GoodsRecyclerTabLayout<ConditionOptionNodeDTO>
        secondGroupRv =
            (getHelper().findView<View>(ResourceIdsBlockOne.secondGroupRv) as RecyclerView).also {
                //LinearLayoutManager
                it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                it.addItemDecoration(
                    DividerItemDecoration(secondGroupSpace, false, false)
                )
            }
        selectedCountTextView = this.itemView.findViewById(ResourceIdsBlockOne.selectedCountText)

    }

    /**
     * Drives the cascade when a top-level tab is picked: it stores the tab index, rebuilds the
     * second-level row, then fills the option grid for the chosen second-level node.
     */
    inner class TabSelectedHandler(
        private val data: List<ConditionOptionNodeDTO>?,
        private val boundData: SearchCondition?,
        private val lv: ProviderMultiLineupSelectWithExpandLv3
    ) : RecyclerTabLayout.OnTabSelectedListener {
        override fun onTabSelected(
            position: Int,
            selectedViewHolder: ItemViewHolder<*>?,
            preSelectedViewHolder: ItemViewHolder<*>?
        ) {
            AppLog.debug("ProviderMultiLineupSelectWithExpand  onTabSelected $position")
            val firstNode = data?.get(position)
            // Index 0 of groupSelectIndex is the tab and index 1 is the second-level node; both
            // are read back by initSecondGroupRv, the option listeners and select-all.
            boundData?.groupSelectIndex?.set(0, position)
            // A tab the user picks starts at its first second-level node; only a restore during
            // setData keeps the stored index, e.g. saved [2, 3] stays [2, 3] while a tap on tab 1
            // gives [1, 0].
            val savedIndex = if (isRestoringTab) {
                boundData?.groupSelectIndex?.getOrNull(1) ?: 0
            } else {
                0
            }
            boundData?.groupSelectIndex?.set(1, savedIndex)
            // Must run after index 1 is written, because it reads groupSelectIndex to decide which
            // second-level cell is highlighted.
            initSecondGroupRv(boundData)
            val secondChildren = firstNode?.childList?.getOrNull(savedIndex)
            checkExpandAndSetData(secondChildren, secondChildren?.childList)
        }
    }

    /**
     * Shared entry point for the tab handler, the second-level click and the single-tab bind path,
     * so the grid, currentTabList and the select-all row always change together.
     */
    fun checkExpandAndSetData(
        secondNode: ConditionOptionNodeDTO?,
        dataList: List<ConditionOptionNodeDTO>?
    ) {
        currentTabList = dataList
        setDataValueAdapter(secondNode, dataList)
        setupSelectAll(dataList)
    }

    /**
     * Counts third-level options across all groups and second-level nodes; an empty map clears the
     * text rather than showing zero.
     */
    private fun countSelected() {
        if (currentSelectedMap.isEmpty()) {
            selectedCountTextView.text = ""
        } else {
            // E.g. {A: {x: [p1, p2]}, B: {y: [p3]}} gives 3.
            val count = currentSelectedMap.values.sumOf { nodeMap ->
                nodeMap.values.sumOf { threeLevelList ->
                    threeLevelList.size
                }
            }
            selectedCountTextView.text =
                context.getString(ResString.selectedCountFormat, count)
        }
    }

    /**
     * Builds the query sent to the controller from the selection map; orderId is this holder's
     * adapter position.
     */
    private fun createSearchCondition(groupName: String?): SearchConditionDTO {
        val searchConditionDTO = SearchConditionDTO()
        searchConditionDTO.orderId = this.bindingAdapterPosition
        // Keeps the two-level nesting but keeps only valueIds, e.g. {A: {x: [(Red, 11)]}} becomes
        // {A: {x: [11]}}.
        val childConditionForDTO = currentSelectedMap.mapValues { secondLevelEntry ->
            secondLevelEntry.value.mapValues { thirdLevelEntry ->
                thirdLevelEntry.value.map { it.second }.toMutableList()
            }.toMutableMap()
        }.toMutableMap()

        searchConditionDTO.childCondition = childConditionForDTO
        // Flat list of selected option names across every group, in map order.
        searchConditionDTO.statConditionList =
            currentSelectedMap.values.flatMap { it.values }.flatten().map {
                it.first
            }.toMutableList()
        searchConditionDTO.selectType = selectType
        searchConditionDTO.groupName = groupName
        searchConditionDTO.displayType = displayType
        return searchConditionDTO
    }

    /**
     * Removes this group's query when nothing is selected, or else replaces it with a fresh one
     * built from the map.
     */
    private fun doSelect(data: SearchCondition?) {
        if (currentSelectedMap.isEmpty()) {
            (listener as SearchFilterController?)?.removeQuery(
                data?.groupKey
            )
        } else {
            (listener as SearchFilterController?)?.addQuery(
                data?.groupKey,
                createSearchCondition(data?.groupName)
            )
        }
    }

    /**
     * Updates the map for an option tapped in jump mode, where the grid has no current tab or
     * second-level node; the owning group and node are found by searching the whole tree for the
     * option's valueId.
     */
    private fun handleOptionClickJumpSecondPage(
        condition: SearchCondition?,
        optionBean: ConditionOptionNodeDTO?
    ) {
        if (optionBean == null || optionBean.valueId == null) return
        condition ?: return
        // Groups with a null key and second-level nodes with a null name are skipped, so options
        // under them are never recorded.
        condition.optionGroupList?.forEach { topLevel ->
            val groupKey = topLevel.groupKey ?: return@forEach
            topLevel.childList?.forEach { secondLevel ->
                val childName = secondLevel.name ?: return@forEach
                val selectedItem =
                    secondLevel.childList?.find { it.valueId == optionBean.valueId }
                if (selectedItem != null) {
                    if (selectedItem.isSelected) {
                        val nextLevelMap = currentSelectedMap.getOrPut(groupKey) {
                            mutableMapOf()
                        }
                        val selectedList = nextLevelMap.getOrPut(childName) {
                            mutableListOf()
                        }
                        // Guards against recording the same valueId twice under one second-level
                        // node.
                        if (selectedList.none {
                                it.second == optionBean.valueId
                            }) {
                            selectedList.add(Pair(selectedItem.name ?: "", optionBean.valueId!!))
                        }
                    } else {
                        // After removing the pair, an empty inner list and then an empty group
                        // entry are pruned, keeping the map's isEmpty meaning "no selection".
                        currentSelectedMap[groupKey]?.get(childName)?.removeAll {
                            it.second == optionBean.valueId
                        }
                        if (currentSelectedMap[groupKey]?.get(childName)?.isEmpty() == true) {
                            currentSelectedMap[groupKey]?.remove(childName)
                        }
                        if (currentSelectedMap[groupKey]?.isEmpty() == true) {
                            currentSelectedMap.remove(groupKey)
                        }
                    }
                    // Stops at the first second-level node holding the valueId; later nodes
                    // holding the same valueId are left unchanged.
                    return
                }
            }
        }
    }

    /**
     * Sets every option's isSelected from the map, matching by group key, second-level name and
     * valueId; options not in the map are cleared.
     */
    private fun handleSelected(condition: SearchCondition?) {
        condition?.optionGroupList?.forEach { topLevel ->
            topLevel.childList?.forEach { secondLevel ->
                secondLevel.childList?.forEach { optionBean ->
                    val isSelected = currentSelectedMap[topLevel.groupKey]?.get(secondLevel.name)
                        ?.find { it.second == optionBean.valueId } != null
                    optionBean.isSelected = isSelected
                }
            }
        }
    }

    /**
     * Sends the restored selection to the controller on bind with an extra true argument; unlike
     * doSelect it never removes the query when the map is empty.
     */
    private fun initCount(data: SearchCondition?) {
        if (currentSelectedMap.isNotEmpty()) {
            (listener as? SearchFilterController)?.addQuery(
                data?.groupKey,
                createSearchCondition(data?.groupName),
                true
            )
        }
    }

    /**
     * Rebuilds the horizontal second-level row for the tab stored at index 0, marking the node at
     * index 1 as selected; the row is hidden outside multi-search mode and in jump mode.
     */
    internal fun initSecondGroupRv(condition: SearchCondition?) {
        val rv = secondGroupRv
        // multiSearchCondition must be exactly true; null hides the row as well.
        if (condition?.multiSearchCondition != true || condition.jumpSecondConditionPage == true) {
            rv.isVisible = false
            return
        }

        val firstNodeIndex = condition.groupSelectIndex?.getOrNull(0) ?: 0
        val firstNode = condition.optionGroupList?.getOrNull(firstNodeIndex)
        val secondLevelList = firstNode?.childList

        val selectedSecondNodeIndex = condition.groupSelectIndex?.getOrNull(1) ?: 0

        // Only the node at the stored index is flagged, so exactly one cell looks selected; an
        // index past the end leaves none flagged.
        secondLevelList?.forEachIndexed { index, node ->
            node.isSelected = (index == selectedSecondNodeIndex)
        }

        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()
        val adapter = RecyclerViewAdapter(context, factory)
        factory.add(
            0,
            OptionSecondGroupViewHolder.getLayoutId(),
            OptionSecondGroupViewHolder::class.java,
            OnItemClickListener<ConditionOptionNodeDTO> { _, observableList, position, itemData ->

                val previouslySelectedIndex =
                    condition.groupSelectIndex?.getOrNull(1) ?: 0
                (observableList?.getOrNull(previouslySelectedIndex) as? ConditionOptionNodeDTO)?.isSelected = false
                // The old cell is unflagged and redrawn before the new index overwrites
                // groupSelectIndex[1], since that slot is where the old index is read from.
                adapter.notifyItemChanged(previouslySelectedIndex)

                itemData?.isSelected = true

                // Stores the clicked node so the option listeners and select-all resolve the same
                // second-level name as the grid now shown.
                condition.groupSelectIndex?.set(1, position)
                adapter.notifyItemChanged(position)

                checkExpandAndSetData(itemData, itemData?.childList)
            }
        )
        // Animations are turned off so the paired notifyItemChanged calls redraw without a
        // cross-fade.
        rv.itemAnimator = null
        rv.adapter = adapter
        adapter.setAll(secondLevelList)

        // Index 0 is already in view, so only a later stored node needs scrolling.
        if (selectedSecondNodeIndex > 0) {
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPosition(selectedSecondNodeIndex)
        }

        // Shown only for two or more second-level nodes; a single node would give the user nothing
        // to choose.
        rv.isVisible = secondLevelList?.isNotEmpty() == true && secondLevelList.size != 1
    }

    private fun initSelected(condition: SearchCondition) {
        // The select-type bar shows only when disableSelectType is exactly false; null hides it.
        val llySelectType = helper.findView<View>(ResourceIdsBlockOne.selectTypeLayout) as LinearLayout?
        if (condition.disableSelectType == false) {
            llySelectType?.setVisible()
        } else {
            llySelectType?.setGone()
        }
        updateSelectedTypeStatus()
        val tvRange = helper.findView<View>(ResourceIdsBlockOne.tvRange) as TextView?
        tvRange?.setOnClickListener {
            switchSelectType(condition, 1)
        }
        val tvCount = helper.findView<View>(ResourceIdsBlockOne.tvCount) as TextView?
        tvCount?.setOnClickListener {
            switchSelectType(condition, 2)
        }
    }

    /**
     * Shows the tab row for a group with several top-level nodes and restores the stored tab.
     */
    private fun initTabLayout(data: SearchCondition?) {
        goodsRecyclerTabLayout.visibility = View.VISIBLE
        (helper.findView<View>(ResourceIdsBlockOne.tabContainer) as FrameLayout).visibility = View.VISIBLE

        val optionList = data?.optionGroupList
        goodsRecyclerTabLayout.setup(LineupTabViewHolder.getLayoutId(), LineupTabViewHolder::class.java)
        goodsRecyclerTabLayout.onTabSelectedListener =
            TabSelectedHandler(optionList, data, this)

        val savedIndex = data?.groupSelectIndex?.getOrNull(0) ?: 0
        // An out-of-range stored index falls back to 0, e.g. 5 with three groups becomes 0.
        val safeIndex = if (savedIndex in 0..<(optionList?.size ?: 0)) savedIndex else 0

        // The flag is set only around setData so the handler can tell a restore from a user tap.
        isRestoringTab = true
        goodsRecyclerTabLayout.setData(optionList, safeIndex)
        isRestoringTab = false
    }

    /**
     * Sets up the three-column option grid with two view types: 0 for options and 1 for the
     * fold/more cell; the adapter is replaced on each bind and stored in mAdapter.
     */
    private fun initValueRecycler(b: SearchCondition?) {
        val rv = helper.findView<View>(ResourceIdsBlockOne.valueRecycler) as RecyclerView
        rv.isVisible = true
        val spanCount = 3
        rv.layoutManager = GridLayoutManager(context, spanCount)
        rv.itemAnimator = null
        // The holder's views are reused across binds, so the spacing decoration is added only once
        // instead of stacking.
        if (rv.itemDecorationCount == 0) {
            rv.addItemDecoration(
                CustomGridDecoration(
                    spanCount, ViewUtils.dipToPxInt(10f), ViewUtils.dipToPxInt(10f)
                )
            )
        }
        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()

        factory.add(
            0,
            ResourceIdsBlockTwo.lineupMultiSelectItem,
            LineupMultiSelectViewHolder::class.java,
            object : LineupMultiSelectViewHolder.OnSelectListener {
                override fun onSelect(goodsOptionTagBean: List<ConditionOptionNodeDTO>?, position: Int) {
                    // Toggles the flag in place and redraws that cell before the map is updated.
                    val optionBean = goodsOptionTagBean?.get(position)
                    if (optionBean != null) {
                        optionBean.isSelected = !optionBean.isSelected
                    }
                    mAdapter?.notifyItemChanged(position)

                    // Jump mode has no current tab or second-level node, so the owner of the
                    // option is searched for across the whole tree instead.
                    if (b?.jumpSecondConditionPage == true) {
                        handleOptionClickJumpSecondPage(b, optionBean)
                        doSelect(b)
                        countSelected()
                        refreshSelectAllState()
                        return
                    }

                    // The option is filed under the tab and second-level node now shown, using
                    // groupSelectIndex as the tap handlers left it.
                    val firstNodeIndex = b?.groupSelectIndex?.get(0)
                    val secondNodeIndex = b?.groupSelectIndex?.get(1)

                    val parentGroupKey = b?.optionGroupList?.getOrNull(firstNodeIndex ?: 0)?.groupKey
                    val parentGroupName =
                        b?.optionGroupList?.getOrNull(firstNodeIndex ?: 0)?.childList?.getOrNull(
                            secondNodeIndex ?: 0
                        )?.name
                    val childName = optionBean?.name ?: ""
                    val childValueId = optionBean?.valueId

                    // Nothing is recorded or removed when the option, its valueId, the group key
                    // or the second-level name is missing; the query is still re-sent below.
                    if (optionBean?.isSelected == true && childValueId != null && parentGroupKey != null && parentGroupName != null) {
                        val nextLevelMap = currentSelectedMap.getOrPut(parentGroupKey) {
                            mutableMapOf()
                        }
                        val selectedList = nextLevelMap.getOrPut(parentGroupName) {
                            mutableListOf()
                        }
                        if (selectedList.none { it.second == childValueId }) {
                            selectedList.add(Pair(childName, childValueId))
                        }
                    } else if (optionBean?.isSelected == false && childValueId != null && parentGroupKey != null && parentGroupName != null) {
                        // Same pruning as in jump mode: empty lists and then empty groups are
                        // dropped.
                        currentSelectedMap[parentGroupKey]?.get(parentGroupName)?.removeAll { it.second == childValueId }
                        if (currentSelectedMap[parentGroupKey]?.get(parentGroupName)?.isEmpty() == true) {
                            currentSelectedMap[parentGroupKey]?.remove(parentGroupName)
                        }
                        if (currentSelectedMap[parentGroupKey]?.isEmpty() == true) {
                            currentSelectedMap.remove(parentGroupKey)
                        }
                    }
                    // Report, count and select-all refresh run after every tap, in this order, so
                    // all three reflect the same map.
                    doSelect(b)
                    countSelected()

                    refreshSelectAllState()
                }
            })

        factory.add(
            1,
            LineupMoreTagViewHolder.LAYOUT_ID,
            LineupMoreTagViewHolder::class.java,
            object : LineupMoreTagViewHolder.OnMoreTagClickListener {
                override fun onMoreTagClick(data: ConditionOptionNodeDTO, position: Int) {
                    // Type 2 is the cell added in jump mode; it hands the whole condition to the
                    // controller instead of unfolding.
                    if (data.moreCellType == 2) {
                        val condition = boundData ?: return
                        (listener as? SearchFilterController)?.openSecondaryFilter(condition)
                        return
                    }
                    // Type 3 is the cell shown under an expanded list, so tapping it folds; any
                    // other type unfolds.
                    val isCollapse = data.moreCellType == 3
                    val firstIdx = boundData?.groupSelectIndex?.getOrNull(0) ?: 0
                    val secondIdx = boundData?.groupSelectIndex?.getOrNull(1) ?: 0
                    val target =
                        boundData?.optionGroupList?.getOrNull(firstIdx)?.childList?.getOrNull(
                            secondIdx
                        )
                    // The expanded flag lives on the current second-level node, so it persists
                    // when the user leaves and comes back to that node.
                    target?.isExpanded = !isCollapse
                    // Re-renders from currentFullList, not from the grid's visible list, which may
                    // be cut short.
                    setDataValueAdapter(target, currentFullList)

                    if (isCollapse) {
                        MoreTagViewHolder.scrollGroupFullyVisible(itemView, bindingAdapterPosition)
                    }
                }
            })

        // Only entries flagged isMoreCell use the more-cell holder; everything else is an option
        // cell.
        factory.setViewTypeConverter { dataList, index ->
            if (dataList?.getOrNull(index)?.isMoreCell == true) 1 else 0
        }

        // Any adapter built on an earlier bind is replaced, and the listeners above reach the new
        // one through mAdapter.
        mAdapter = RecyclerViewAdapter(context, factory)
        rv.adapter = mAdapter
    }

    /**
     * Checked only when every option in currentTabList is selected; a null list unchecks it.
     */
    private fun refreshSelectAllState() {
        cbSelectAll.isChecked = currentTabList?.all { it.isSelected } ?: false
    }

    /**
     * Folds lists longer than FOLD_ITEM_COUNT: with 12 children the collapsed grid shows options
     * 0–7 plus a type-1 more cell, and the expanded grid shows all 12 plus a type-3 cell; 9 or
     * fewer children are shown as is.
     */
    private fun setDataValueAdapter(
        secondNode: ConditionOptionNodeDTO?,
        childList: List<ConditionOptionNodeDTO>?
    ) {
        currentFullList = childList
        val threshold = FOLD_ITEM_COUNT
        if (childList != null && childList.size > threshold) {
            val isExpanded = secondNode?.isExpanded == true
            // A new list is built, so adding the more cell never changes the caller's child list
            // or the tree.
            val displayList =
                ArrayList(if (isExpanded) childList else childList.subList(0, threshold - 1))
            val moreNode = ConditionOptionNodeDTO().apply {
                isMoreCell = true
                moreCellType = if (isExpanded) 3 else 1
            }
            displayList.add(moreNode)
            mAdapter?.setAll(displayList)
        } else {
            mAdapter?.setAll(childList)
        }
    }

    //region switch type
    private fun setupJumpSecondPage(data: SearchCondition) {
        // Flattens every third-level option under every group into one grid, keeping the first
        // option for each name; past the fold limit a type-2 cell opens the secondary filter
        // instead of unfolding.
        goodsRecyclerTabLayout.visibility = View.GONE
        (helper.findView<View>(ResourceIdsBlockOne.tabContainer) as FrameLayout).visibility = View.GONE
        val mergedList = mutableListOf<ConditionOptionNodeDTO>()
        data.optionGroupList?.forEach { topLevel ->
            topLevel.childList?.forEach { secondLevel ->
                secondLevel.childList?.let {
                    mergedList.addAll(it)
                }
            }
        }
        // Options sharing a name across second-level nodes show once; the first one found in tree
        // order is kept.
        val distinctList = mergedList.distinctBy { it.name }
        currentTabList = distinctList
        
        val threshold = FOLD_ITEM_COUNT
        // Same cut as the normal fold: e.g. 15 distinct options show 8 plus the more cell.
        if (distinctList.size > threshold) {
            currentFullList = distinctList
            val displayList = distinctList.subList(0, threshold - 1).toMutableList()
            val moreNode = ConditionOptionNodeDTO().apply {
                isMoreCell = true
                moreCellType = 2 // 二级筛选
            }
            displayList.add(moreNode)
            mAdapter?.setAll(displayList)
        } else {
            mAdapter?.setAll(distinctList)
        }
        selectAllLayout.setGone()
    }

    /**
     * The select-all row needs at least two options; with zero or one it is hidden.
     */
    private fun setupSelectAll(dataList: List<ConditionOptionNodeDTO>?) {
        if (dataList.isNullOrEmpty()) {
            selectAllLayout.setGone()
            return
        }
        if (dataList.size < 2) {
            selectAllLayout.setGone()
            return
        }

        selectAllLayout.setVisible()
        refreshSelectAllState()

        val clickListener = View.OnClickListener {
            // The listener captures this dataList, so it acts on the list given at setup, not on a
            // later currentTabList.
            val allSelected = dataList.all { it.isSelected }
            val firstNodeIndex = boundData?.groupSelectIndex?.get(0)
            val secondNodeIndex = boundData?.groupSelectIndex?.get(1)
            val parentGroupKey = boundData?.optionGroupList?.getOrNull(firstNodeIndex ?: 0)?.groupKey
            val parentGroupName = boundData?.optionGroupList?.getOrNull(firstNodeIndex ?: 0)?.childList?.getOrNull(secondNodeIndex ?: 0)?.name
            
             // Without a resolvable group key and second-level name the tap does nothing, so the
             // map and the flags stay in step.
             if (parentGroupKey == null || parentGroupName == null) return@OnClickListener

            // Deselecting drops the whole second-level entry from the map, then prunes the group
            // if it became empty.
            if (allSelected) {
                currentSelectedMap[parentGroupKey]?.remove(parentGroupName)
                 if (currentSelectedMap[parentGroupKey]?.isEmpty() == true) {
                    currentSelectedMap.remove(parentGroupKey)
                }
                dataList.forEach { it.isSelected = false }
            } else {
                // Selecting adds only valueIds not yet recorded, but flags every option as
                // selected, including ones with a null valueId.
                val nextLevelMap = currentSelectedMap.getOrPut(parentGroupKey) { mutableMapOf() }
                val selectedList = nextLevelMap.getOrPut(parentGroupName) { mutableListOf() }
                dataList.forEach { option ->
                    if (option.valueId != null && selectedList.none { p -> p.second == option.valueId }) {
                         selectedList.add(Pair(option.name ?: "", option.valueId!!))
                    }
                     option.isSelected = true
                 }
             }
            // Every option's flag may have changed, so the whole grid is redrawn.
            mAdapter?.notifyDataSetChanged()
            cbSelectAll.isChecked = !allSelected

             doSelect(boundData)
             countSelected()
         }

        cbSelectAll.setOnClickListener(clickListener)
        tvSelectAll.setOnClickListener(clickListener)
    }

    /**
     * Switches between the two select types and re-sends the query; tapping the type already
     * active does nothing.
     */
    private fun switchSelectType(condition: SearchCondition, target: Int) {
        if (selectType != null && selectType == target) return
        selectType = target
        // Also written to the condition, which onBindItemData falls back to when the controller
        // holds no query.
        condition.selectType = target
        updateSelectedTypeStatus()
        doSelect(data)
    }

    private fun updateSelectedTypeStatus() {
        // Any value other than 2, including null, counts as range; the two labels swap colours and
        // the icon follows.
        val isRange = selectType != 2
        (helper.findView<View>(ResourceIdsBlockOne.tvRange) as TextView?)?.setTextColor(if (isRange) Color.parseColor("#FF9900") else Color.parseColor("#999999"))
        (helper.findView<View>(ResourceIdsBlockOne.tvCount) as TextView?)?.setTextColor(if (isRange) Color.parseColor("#999999") else Color.parseColor("#FF9900"))
        (helper.findView<View>(ResourceIdsBlockOne.selectTypeIcon) as ImageView?)?.setImageResource(if (isRange) DrawableIds.selectTypeRangeIcon else DrawableIds.selectTypeCountIcon)
    }
    //endregion

    override fun onBindItemData(data: SearchCondition?) {
        // Rebuilds all state from the controller's saved query on each bind, because the holder
        // may be reused for another group.
        super.onBindItemData(data)
        boundData = data
        displayType = data?.displayType
        helper.setText(ResourceIdsBlockOne.tvGroupName, data?.groupName)

        // Cleared first so a selection from the previously bound group never leaks into this one.
        currentSelectedMap.clear()

        // The controller's saved select type wins over the condition's own value.
        selectType =
            (listener as? SearchFilterController)?.getQuery(
                data?.groupKey
            )?.selectType ?: data?.selectType

        val selectedCodes =
            (listener as? SearchFilterController)?.getQuery(
                data?.groupKey
            )?.childCondition

        // Saved valueIds are matched back to options in the tree to get their names; ids no longer
        // found are dropped, and second-level nodes or groups left with no match are not added.
        if (!selectedCodes.isNullOrEmpty()) {
            selectedCodes.forEach { (parentKey, childNames) ->
                val nextLevelMap = mutableMapOf<String, MutableList<Pair<String, String>>>()
                childNames.forEach { (childName, codes) ->
                    val values = mutableListOf<Pair<String, String>>()
                    codes.forEach { code ->
                        data?.optionGroupList?.forEach { firstLevel ->
                            if (firstLevel.groupKey == parentKey) {
                                firstLevel.childList?.forEach { secondLevel ->
                                    if (secondLevel.name == childName) {
                                        secondLevel.childList?.forEach { optionBean ->
                                            if (optionBean.valueId == code) {
                                                values.add(Pair(optionBean.name ?: "", code))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (values.isNotEmpty()) {
                        nextLevelMap[childName] = values
                    }
                }
                if (nextLevelMap.isNotEmpty()) {
                    currentSelectedMap[parentKey] = nextLevelMap
                }
            }
        }

        // Must follow the rebuild so the option flags match the map before any grid is filled.
        handleSelected(data)

        val recyclerView: ViewGroup = helper.findView<RecyclerView>(ResourceIdsBlockOne.valueRecycler)
        val preSelectFrameLayout: ViewGroup = helper.findView<FrameLayout>(ResourceIdsBlockOne.tabContainer)

        // A group with no options hides the grid, tabs, tab container and select-all row, and
        // skips setup.
        if (data?.optionGroupList.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
            goodsRecyclerTabLayout.visibility = View.GONE
            preSelectFrameLayout.visibility = View.GONE
            selectAllLayout.setGone()
            return
        }
        // The count, second-level row and adapter are set up before the data is filled, because
        // the tab and single-tab paths below push data into mAdapter.
        initSelected(data)
        initSecondGroupRv(data)
        initValueRecycler(data)
        initCount(data)

        countSelected()

        // Jump mode replaces the tab-driven layout with the merged list.
        if (data?.jumpSecondConditionPage == true) {
            setupJumpSecondPage(data)
        } else {
            val optionList = data?.optionGroupList
             // With one top-level node the tabs are skipped and the grid is filled straight from
             // the stored indices.
             if ((optionList?.size ?: 0) > 1) {
                 initTabLayout(data)
             } else {
                 // Single-level tab, directly set data to RecyclerView
                 preSelectFrameLayout.visibility = View.GONE
                 // The stored indices are used as they are, so a missing node leaves an empty grid
                 // and hides select-all.
                 val firstNodeIndex = data?.groupSelectIndex?.getOrNull(0) ?: 0
                 val secondNodeIndex = data?.groupSelectIndex?.getOrNull(1) ?: 0
                 val secondNode = optionList?.getOrNull(firstNodeIndex)?.childList?.getOrNull(secondNodeIndex)
                 checkExpandAndSetData(secondNode, secondNode?.childList)
            }
        }
    }

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.multiLineupSelectWithExpand

        /**
         * Lists longer than this are folded; the collapsed grid shows one fewer option so the more
         * cell takes the last slot.
         */
        private const val FOLD_ITEM_COUNT = 9

        private const val FOLD_SHOW_COUNT = FOLD_ITEM_COUNT - 1

        fun getLayoutId(): Int = LAYOUT_ID
    }

}
