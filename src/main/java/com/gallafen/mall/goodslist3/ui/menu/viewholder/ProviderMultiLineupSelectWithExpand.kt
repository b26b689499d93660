/*
 * Renders one multi-select filter row inside a recycler list: a three-column grid of options,
 * optional group tabs, a select-all toggle and an AND/OR switch. The user's picks live in the
 * values map, keyed by option name and holding the option's valueId. Each change is pushed to a
 * SearchFilterController listener: addQuery while something is picked, removeQuery once nothing
 * is. onBindItemData first restores the picks from the listener's cached query and builds a new
 * adapter. Only then does it fill the grid, either as one flat deduplicated list that opens a
 * secondary page, as tabbed groups, or as a single group.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import logging.Logger
import app.resources.DrawableIds
import resources.R

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.goods.view.GridSpaceItemDecoration as CustomGridDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

/**
 * 阵容多选筛选（支持展开/收起）
 */
class ProviderMultiLineupSelectWithExpand(itemView: View) : ItemViewHolder<SearchCondition>(itemView) {

    /**
     * Lists longer than 9 items fold to 8 options plus one extra cell. For example, 10 items show
     * as 9 cells and 9 items show all 9 with no extra cell.
     */
    companion object {
        // 阈值：超过这个数量显示"更多"
        private const val FOLD_ITEM_COUNT = 9
        // 收起时展示的数量
        private const val FOLD_SHOW_COUNT = 8
    }

    /**
     * Option names that repeat collapse into one entry. Select-all can store a null valueId: such
     * entries still count in the badge and in statConditionList, but createSearchCondition drops
     * them from conditionList.
     */
    private val values = mutableMapOf<String, String?>()

    // 属性声明 (缓存视图/数据)
    private val goodsRecyclerTabLayout =
        getHelper().getView(R.id.goods_list_item_recycler_tab) as GoodsRecyclerTabLayout<ConditionOptionNodeDTO>
    /**
     * This is the tab-level select-all row. initSelected uses a different layout in a local
     * variable with the same name.
     */
    private val selectAllLayout =
        getHelper().getView(R.id.goods_list_select_all_layout) as LinearLayout
    private val cbSelectAll =
        getHelper().getView(R.id.goods_list_cb_select_all) as CheckBox
    private val tvSelectAll =
        getHelper().getView(R.id.goods_list_tv_select_all) as TextView

    private val selectedCountTextView: TextView = itemView.findViewById(R.id.goods_list_tv_select_count)

    /**
     * 1 means AND and 2 means OR, as set by switchSelectType. null is painted as AND.
     */
    private var selectType: Int? = null
    private var displayType: String? = null
    /**
     * This is replaced on every bind by initValueRecycler. The setAll calls before that point have
     * nothing to act on, so the grid must be built first.
     */
    private var mAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null

    // 当前绑定的数据缓存 (用于在 View 内部回调中使用)
    private var boundData: SearchCondition? = null
    // 全量数据缓存（展开/收起时重新渲染用）
    private var currentFullList: List<ConditionOptionNodeDTO>? = null
    // 当前展示的 Tab 子项数据缓存（常规 Tab 的每组子项，或二级页面的场景全集）
    private var currentTabList: List<ConditionOptionNodeDTO>? = null

    /**
     * 统一处理“展开/收起 + 按种类选中态”并刷新列表
     * @param tabNode 当前 tab 节点（optionGroupList 中的分组）
     * @param dataList 该分组的子项 childList
     */
    internal fun checkExpandAndSetData(tabNode: ConditionOptionNodeDTO?, dataList: List<ConditionOptionNodeDTO>?) {
        // 缓存当前 tab 子项
        currentTabList = dataList

        //Tab 级别“全选框”回写：每个元素选中状态 = values 是否包含 key
        dataList?.forEach { item ->
            item.isSelected = values.containsKey(item.name)
        }

        // 渲染列表
        setDataValueAdapter(tabNode, dataList)

        // 更新“全选区域”（数据源变了，父布局显隐与 checkbox 状态要一起更新）
        setupSelectAll(dataList)
    }

    /**
     * 更新选中数量
     */
    private fun countSelected() {
        // The text is cleared rather than showing a zero count.
        if (values.isEmpty()) {
            selectedCountTextView.text = ""
        } else {
            selectedCountTextView.text = context.getString(R.string.goods_list_select_count, values.size)
        }
    }

    /**
     * 构造筛选后的数据
     * @param groupName 分组名称
     * @return 当前选中条件组成的 SearchConditionDTO
     */
    private fun createSearchCondition(groupName: String?): SearchConditionDTO {
        val selectedCondition = SearchConditionDTO().apply {
            // The row's adapter position serves as the order of this condition among the filter
            // rows.
            orderId = bindingAdapterPosition
            // 过滤 null
            conditionList = values.values.filterNotNull().toList()
            // This holds the option names, including names whose value is null.
            statConditionList = values.keys.toList()
            selectType = this@ProviderMultiLineupSelectWithExpand.selectType
            this.groupName = groupName
            displayType = this@ProviderMultiLineupSelectWithExpand.displayType
        }
        return selectedCondition
    }

    /**
     * 修改条件
     */
    private fun doSelect(data: SearchCondition?) {
        // An empty selection removes the group's query rather than sending an empty condition.
        if (values.isEmpty()) {
            (listener as? SearchFilterController)?.removeQuery(data?.groupKey)
        } else {
            (listener as? SearchFilterController)?.addQuery(data?.groupKey, createSearchCondition(data?.groupName))
        }
    }

    /**
     * Called once per bind after values is restored, so restored picks reach the controller. It
     * sends nothing when values is empty, and it never removes.
     */
    private fun initCount(data: SearchCondition?) {
        // 已有选中值时，初始化同步一次查询条件
        if (values.isNotEmpty()) {
            (listener as? SearchFilterController)?.addQuery(data?.groupKey, createSearchCondition(data?.groupName), true)
        }
    }

    /**
     * 初始化选中类型
     */
    private fun initSelected(condition: SearchCondition) {
        // The AND/OR row is hidden unless disableSelectType is exactly false, so null also hides
        // it.
        val selectAllLayout: LinearLayout? = getHelper().getView(R.id.goods_list_filter_select_layout) as? LinearLayout

        if (condition.disableSelectType != false) {

            selectAllLayout?.setGone()
        } else {
            selectAllLayout?.setVisible()
        }
        // The colours are painted from the current selectType before the tap listeners are
        // attached.
        updateSelectedTypeStatus()

        (getHelper().getView(R.id.type_and) as? TextView)?.setOnClickListener {
            // Tapping the choice that is already active does nothing; see switchSelectType.
            switchSelectType(condition, 1)
        }
        (getHelper().getView(R.id.type_or) as? TextView)?.setOnClickListener {
            switchSelectType(condition, 2)
        }
    }

    private fun initTabLayout(data: SearchCondition?) {
        goodsRecyclerTabLayout.visibility = View.VISIBLE
        val frameLayout = getHelper().getView(R.id.goods_list_item_recycler_tab_parent) as FrameLayout
        frameLayout.visibility = View.VISIBLE

        val optionGroupList = data?.optionGroupList

        goodsRecyclerTabLayout.setup(
            LineupTabViewHolder.getLayoutId(),
            LineupTabViewHolder::class.java
        )

        // The listener is attached before setData, so it is in place when the tab data is
        // delivered.
        goodsRecyclerTabLayout.onTabSelectedListener = (object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
                Logger.i("ProviderMultiLineupSelectWithExpand  onTabSelected $selected")
                //更新缓存的选择位置
                data?.groupSelectIndex?.set(0, selected)

                // 切换 Tab 时，使用当前 data 中的 optionGroupList 数据
                val currentTabData = optionGroupList?.get(selected)
                // The tab position saved in groupSelectIndex[0] is what the expand/collapse
                // handler and the next bind read to find the current group.
                checkExpandAndSetData(tabNode = currentTabData, dataList = currentTabData?.childList)
            }
        })

        val index = data?.groupSelectIndex?.getOrNull(0) ?: 0
        // A stale saved index falls back to the first tab. For example, a saved index of 5 with 3
        // groups, or of -1, gives 0.
        val selected = if (index in 0 until (optionGroupList?.size ?: 0)) index else 0
        goodsRecyclerTabLayout.setData(optionGroupList, selected)
    }

    /**
     * 初始化选项列表
     */
    private fun initValueRecycler(b: SearchCondition?) {
        // A new factory and adapter are built on every bind, so the callbacks below capture this
        // bind's condition b.
        val recyclerView = getHelper().getView(R.id.goods_list_custom_recycle_view) as RecyclerView
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        // Item animations are switched off, since every toggle redraws the whole grid through
        // notifyDataSetChanged.
        recyclerView.itemAnimator = null

        // Without this guard, each rebind of a recycled holder would stack another spacing
        // decoration.
        if (recyclerView.itemDecorationCount == 0) {
            val itemDecoration = CustomGridDecoration(3, ViewUtils.dipToPxInt(10f), ViewUtils.dipToPxInt(10f))
            recyclerView.addItemDecoration(itemDecoration)
        }
        val itemViewHolderFactory = ItemViewHolderFactory<ConditionOptionNodeDTO>()

        // 0: 选项（多选）
        itemViewHolderFactory.add(0, R.layout.goods_list_draw_list_item_multi, LineupMultiSelectViewHolder::class.java,
            object : LineupMultiSelectViewHolder.OnSelectListener {
                override fun onSelect(goodsOptionTagBean: List<ConditionOptionNodeDTO>?, position: Int) {
                    // target is read before the toggle, but it is the same node, so the checks
                    // below see its new state.
                    val target = goodsOptionTagBean?.get(position)
                    // 切换选中状态
                    goodsOptionTagBean?.get(position)?.apply {
                        isSelected = !isSelected
                    }

                    mAdapter?.notifyDataSetChanged()

                    // A pick is stored only when it is now selected and has a valueId.
                    // Deselecting, or a null valueId, removes the entry by name.
                    if (target != null && target.isSelected && target.valueId != null) {
                        values[target.name ?: ""] = target.valueId
                    } else {
                        values.remove(target?.name)
                    }

                    // The query is sent first, then the badge is updated, and then the select-all
                    // box is checked against currentTabList.
                    doSelect(b) //执行筛选
                    countSelected() // 更新总数
                    refreshSelectAllState()
                }
            })

        // 1: 更多按钮
        itemViewHolderFactory.add(1, LineupMoreTagViewHolder.LAYOUT_ID, LineupMoreTagViewHolder::class.java,
            object : LineupMoreTagViewHolder.OnMoreTagClickListener {

                override fun onMoreTagClick(data: ConditionOptionNodeDTO, position: Int) {
                    // 是否为“收起”按钮 (moreCellType==3)
                    val wasCollapsed = data.moreCellType == 3

                    if (data.moreCellType == 2) {
                        // 打开二级筛选页面
                        boundData?.let {
                            (listener as? SearchFilterController)?.openSecondaryFilter(it)
                        }
                        // Type 2 cells come only from setupJumpSecondPage. They never change the
                        // expanded state.
                        return
                    }

                    // A type 1 cell expands the group and a type 3 cell collapses it.
                    val setExpand = !wasCollapsed

                    // 更新展开/收起状态
                    val selectIndex = boundData?.groupSelectIndex?.getOrNull(0) ?: 0
                    // The expanded flag is kept on the group node named by the saved tab index, so
                    // it survives rebinding. A single group resolves to index 0, which is that
                    // group.
                    val expandNode = boundData?.optionGroupList?.getOrNull(selectIndex)
                    expandNode?.isExpanded = setExpand
                    // 切换时按照当前展开状态渲染
                    setDataValueAdapter(expandNode, currentFullList)

                    // 如果是点击“收起”，滚动以确保可见
                    if (wasCollapsed) {
                        // The row gets shorter after collapsing, so it is scrolled to stay fully
                        // in view.
                        MoreTagViewHolder.scrollGroupFullyVisible(itemView, bindingAdapterPosition)
                    }
                }
            })

        // Only the synthetic cells get view type 1. Every real option uses the multi-select
        // holder.
        itemViewHolderFactory.setViewTypeConverter { list, position ->
            if (list?.getOrNull(position)?.isMoreCell == true) 1 else 0
        }

        mAdapter = RecyclerViewAdapter<ConditionOptionNodeDTO>(context, itemViewHolderFactory)
        recyclerView.adapter = mAdapter
    }

    private fun refreshSelectAllState() {
        // 依据当前 Tab 的数据（currentTabList）
        val list = currentTabList
        // A null list leaves the box unchecked. An empty list counts as all selected.
        cbSelectAll.isChecked = list?.all { it.isSelected } == true
    }


    /**
     * 设置数据源
     */
    private fun setDataValueAdapter(tabNode: ConditionOptionNodeDTO?, childList: List<ConditionOptionNodeDTO>?) {
        // 保存完整数据
        currentFullList = childList

        // 边界值判断
        if (childList != null && childList.size > FOLD_ITEM_COUNT) {
            // 判断是否展开
            val isExpanded = tabNode?.isExpanded == true
            // 收起状态取前 8 个，展开状态取全部
            val displayData = ArrayList(if (!isExpanded) childList.subList(0, FOLD_SHOW_COUNT) else childList)

            // 收起时追加“更多”(1)，展开时追加“收起”(3)
            val moreNode = ConditionOptionNodeDTO()
            // The full list is also kept in currentFullList so the more/collapse handler can
            // re-render it. For example, with 15 children the collapsed view shows items 0–7 plus
            // a type 1 cell (9 cells), and the expanded view shows all 15 plus a type 3 cell (16
            // cells).
            moreNode.isMoreCell = true
            moreNode.moreCellType = if (!isExpanded) 1 else 3

            displayData.add(moreNode)
            mAdapter?.setAll(displayData)
        } else {
            // 未超过阈值：全量显示
            mAdapter?.setAll(childList)
        }
    }

    /**
     * 二级筛选页面
     */
    private fun setupJumpSecondPage(data: SearchCondition) {

        // Secondary-page mode shows no tabs: every group is merged into one grid.
        val tabParent = getHelper().getView(R.id.goods_list_item_recycler_tab_parent) as FrameLayout
        goodsRecyclerTabLayout.visibility = View.GONE
        tabParent.visibility = View.GONE

        val optionGroupList = data.optionGroupList
        // The lists are merged in group order, and duplicate names keep their first node. For
        // example, groups [A,B] and [B,C] give [A,B,C].
        val dataList = (optionGroupList ?: emptyList())
            .flatMap { it.childList ?: emptyList() }
            .distinctBy { it.name }
        // 缓存二级页面场景全集；同时给每个元素回写 isSelected（Tab 级）
        currentTabList = dataList
        dataList.forEach { item ->
            item.isSelected = values.containsKey(item.name)
        }


        // This list never expands in place. Past the threshold, its extra cell (type 2) always
        // opens the secondary page.
        if (dataList.size > FOLD_ITEM_COUNT) {
            val fullList = dataList
            currentFullList = fullList

            val displayList = ArrayList(fullList.subList(0, FOLD_SHOW_COUNT))
            val moreNode = ConditionOptionNodeDTO()
            moreNode.isMoreCell = true
            moreNode.moreCellType = 2 // 跳转二级页面

            displayList.add(moreNode)
            mAdapter?.setAll(displayList)
        } else {
            mAdapter?.setAll(dataList)
        }

        // Select-all is not offered in this mode, even though currentTabList holds the merged
        // list.
        selectAllLayout.setGone()
    }

    /**
     * 全选区域刷新逻辑
     */
    private fun setupSelectAll(dataList: List<ConditionOptionNodeDTO>?) {
        // With fewer than 2 options the row is hidden and no click listener is attached.
        if (dataList.isNullOrEmpty() || dataList.size < 2) {
            selectAllLayout.setGone()
            return
        }

        selectAllLayout.setVisible()
        refreshSelectAllState()

        // The listener captures this dataList. Each tab switch attaches a new listener that
        // replaces the old one.
        val clickListener = View.OnClickListener {
            // If every item is already selected, a tap clears them all; otherwise it selects them
            // all. For example, with 3 of 4 selected, the fourth is added.
            val isAllSelected = dataList.all { it.isSelected }
            val newState = !isAllSelected

            dataList.forEach {
                if (newState) {
                    // valueId is stored even when it is null, unlike the per-item toggle.
                    values[it.name ?: ""] = it.valueId
                    it.isSelected = true
                } else {
                    values.remove(it.name)
                    it.isSelected = false
                }
            }

            // The grid is redrawn because items hidden behind the fold changed too.
            mAdapter?.notifyDataSetChanged()

            cbSelectAll.isChecked = newState

            // The query is sent only after values holds the whole group's new state.
            doSelect(boundData)
            countSelected()
        }

        cbSelectAll.setOnClickListener(clickListener)
        tvSelectAll.setOnClickListener(clickListener)
    }

    /**
     * 处理选中按钮点击，切换选择框以及搜索逻辑内容
     */
    private fun switchSelectType(condition: SearchCondition, target: Int) {
        // A null selectType always counts as a change, so the first tap always takes effect.
        // Repeating the current choice returns without sending anything.
        if (selectType == null || selectType != target) {
            this.selectType = target
            // The choice is written back to the condition model as well as to the holder.
            condition.selectType = target
            updateSelectedTypeStatus()
            doSelect(data)
        } else {
            return
        }
    }

    /**
     * 更新选中筛选类型的选中状态
     */
    private fun updateSelectedTypeStatus() {
        // Any value other than 2, including null, highlights AND.
        var showAnd = selectType == null || selectType != 2

        (getHelper().getView(R.id.type_and) as? TextView)?.setTextColor(if (showAnd) Color.parseColor("#FF9900") else Color.parseColor("#999999"))
        (getHelper().getView(R.id.type_or) as? TextView)?.setTextColor(if (showAnd) Color.parseColor("#999999") else Color.parseColor("#FF9900"))

        (getHelper().getView(R.id.iv_suc) as? ImageView)?.setImageResource(if (showAnd) DrawableIds.ic_select_type_and else DrawableIds.ic_select_type_or)

    }

    override fun onBindItemData(data: SearchCondition?) {
        super.onBindItemData(data)
        // Kept so that callbacks running after bind (more cells, select-all) can reach the current
        // condition.
        boundData = data // 缓存数据到类成员
        // 读取已缓存的查询条件
        val cachedQuery = (listener as? SearchFilterController)?.getQuery(data?.groupKey)
        // A cached query's AND/OR choice takes priority over the model's default.
        selectType = cachedQuery?.selectType ?: data?.selectType
        displayType = data?.displayType

        // 更新标题
        getHelper().setText(R.id.goods_list_item_tag_title, data?.groupName)

        // The holder is reused for different rows, so old picks must not carry over.
        values.clear()

        val containerLayout = (getHelper().getView(R.id.goods_list_custom_recycle_view) as RecyclerView)
        val tabParent = getHelper().getView(R.id.goods_list_item_recycler_tab_parent) as FrameLayout
        val optionGroupList = data?.optionGroupList

        // With no groups the whole row's content is hidden, and no query is sent or removed.
        if (data == null || optionGroupList.isNullOrEmpty()) {
            containerLayout.visibility = View.GONE
            goodsRecyclerTabLayout.visibility = View.GONE
            tabParent.visibility = View.GONE
            selectAllLayout.setGone()
            return
        }
        // Picks are restored by matching each child's valueId against the cached conditionList,
        // then stored under the child's name. For example, a cached value v2 on a child named X
        // gives values["X"]="v2".
        val selectedExpIdSet = (listener as? SearchFilterController)?.getQuery(data.groupKey)?.conditionList?.toSet()
        if (!selectedExpIdSet.isNullOrEmpty()) {
            optionGroupList
                .asSequence()
                .flatMap { it.childList.orEmpty() }
                .filter { it.valueId in selectedExpIdSet }
                .forEach { values[it.name.orEmpty()] = it.valueId }
        }

        initSelected(data)

        // 初始化列表容器
        initValueRecycler(data)
        // initCount runs only after values is restored.
        initCount(data)
        // The badge reflects the restored picks before the grid is filled.
        countSelected()

        // 分支逻辑：二级筛选 vs 普通筛选
        if (data.jumpSecondConditionPage == true) {
            setupJumpSecondPage(data)
        } else {
            // Tabs are shown only when there are at least two groups.
            if (optionGroupList.size > 1) {
                initTabLayout(data)
            } else {
                // 单个分组：隐藏 Tab，直接展示子项
                tabParent.visibility = View.GONE

                val firstTab = optionGroupList[0]
                // The single group's saved isExpanded flag decides whether it opens folded.
                checkExpandAndSetData(tabNode = firstTab, dataList = firstTab.childList)
            }
        }
    }
}
