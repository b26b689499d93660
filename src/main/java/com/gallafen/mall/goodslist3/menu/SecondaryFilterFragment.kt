/*
 * Shows a full-screen filter dialog for one search-condition group. The user ticks option values
 * in one of two layouts: Lv2, with a first-tab list and its options, or Lv3, with a first tab, a
 * second tab and then options. Lv2 selections live in values (option name to valueId) and Lv3
 * selections in currentSelectedMap. Every edit goes through doSelect, which either builds a
 * SearchConditionDTO for the controller or removes the group's query; restoreSelection rebuilds
 * the maps from the controller's stored query. Group keys touched by any edit collect in
 * affectedGroupKeys and are handed to the controller once, in dismissAndNotify. bindData may run
 * before or after onCreateDialog, and initData runs from whichever of the two comes second,
 * provided condition is set.
 */
package com.gallafen.mall.goodslist3.menu

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.bean.OptionSearchBean
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.view.SearchConditionHelper
import com.gallafen.mall.goodslist3.ui.menu.viewholder.OptionSearchResultViewHolder
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchFilterController
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SecondaryOptionViewHolder
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SecondaryTabViewHolder
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SelectedFilterPanelHelper
import com.gallafen.mall.goods.view.GridSpaceItemDecoration as CustomGridDecoration
import com.gallafen.mall.ui.SearchEditTextView
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import keyboard.BaseDialog
import resources.R

/**
 * 二级筛选 / 三级筛选 Dialog Fragment。
 *
 * <p>承载 Lv2（单 Tab）和 Lv3（双 Tab）的筛选浮窗。
 * 通过 [SearchFilterController] 回调进行交互：受影响的 groupKey 汇总到 [affectedGroupKeys]，
 * 在 [dismissAndNotify] 时统一通过 [SearchFilterController.onSecondaryFilterClosed] 通知。</p>
 *
 * <p>核心交互：</p>
 * <ul>
 *   <li>Lv2/Lv3 双模式：根据 [SearchCondition.multiSearchCondition] 切换单/双 Tab 布局</li>
 *   <li>搜索词过滤：[SearchEditTextView] + [SearchFilterController.searchAllOptions]</li>
 *   <li>已选面板：[SelectedFilterPanelHelper] 展示/移除各已选项</li>
 *   <li>选择关系（和 / 或）：由 [SearchConditionDTO.selectType] 管理</li>
 * </ul>
 */
class SecondaryFilterFragment : BaseWindowDialogFragment() {

    /**
     * Receives queries, searches and the close notification; while it is null, edits change only
     * local state and nothing reaches a query.
     */
    private var callback: SearchFilterController? = null
    private var condition: SearchCondition? = null
    /**
     * Index into condition.optionGroupList; it also chooses which childList feeds the option list.
     */
    private var firstTabIndex = 0
    /**
     * Index into the childList of the current first node; only read in Lv3, where it picks the
     * node whose childList is shown as options.
     */
    private var secondTabIndex = 0
    /**
     * Read once, when initSearchViews runs during initView.
     */
    private var showSearch = false
    /**
     * Set in initData, and must be set before restoreSelection, because every map, tab and option
     * routine branches on it.
     */
    private var isLv3 = false  // 是否是三级筛选

    /** gameId 用于埋点 */
    private var gameId: Long = 0L
    /** game name 用于埋点 */
    private var gameName: String? = null

    // ── 选中状态 ──
    private val values = LinkedHashMap<String, String?>()
    /**
     * Lv3 state: first-level groupKey to second-node name to (option name, valueId) pairs, e.g.
     * {"A": {"Size": [("L", "11")]}}. Empty inner lists and maps are removed, so emptiness means
     * nothing is selected. The Lv2 map above it keys option name to valueId.
     */
    private val currentSelectedMap = LinkedHashMap<String, MutableMap<String, MutableList<Pair<String, String>>>>()
    // 收集被移除、新增、确定时受影响的 groupKey，关闭时统一回调
    private val affectedGroupKeys = LinkedHashSet<String>()

    // ── View ──
    private var dialogView: View? = null
    private var titleText: TextView? = null
    private var tvSelectTypeAnd: TextView? = null
    private var tvSelectTypeOr: TextView? = null
    /**
     * 1 means and, 2 means or; null is drawn as and by updateSelectedTypeStatus and is copied into
     * the submitted DTO as is.
     */
    private var selectType: Int? = null
    private var firstTabRecyclerView: RecyclerView? = null
    private var secondTabRecyclerView: RecyclerView? = null
    private var firstTabAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    private var secondTabAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    private var optionAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    private var searchResultAdapter: RecyclerViewAdapter<OptionSearchBean>? = null
    private var searchEditText: SearchEditTextView? = null
    private var searchResultLayout: View? = null
    private var selectAllLayout: LinearLayout? = null      // 全部行容器
    private var selectAllDivider: View? = null              // 全部行上方线
    private var cbSelectAll: CheckBox? = null               // 全部 CheckBox
    private var tvSelectAll: TextView? = null               // 全部文字
    private var selectTypeLayout: LinearLayout? = null      // 和/或行容器

    /** 已选面板 Helper */
    private var selectedFilterPanel: SelectedFilterPanelHelper? = null

    // 已选面板移除后将对应 groupKey 记录到 affectedGroupKeys，确保关闭时同步更新 UI
    private val selectedFilterPanelHost = object : SelectedFilterPanelHelper.OnGroupRemovedListener {
        // Always records the key, because the panel changed that group's query even when it is not
        // the group shown here.
        override fun onGroupRemoved(groupKey: String) {
            affectedGroupKeys.add(groupKey)
            // 如果当前正在编辑的 group 被移除，同步更新 checkbox 状态
            if (groupKey == condition?.groupKey) {
                // The group being edited here lost its query, so the maps, the and/or state, the
                // dots and the checkboxes are rebuilt from what the controller holds now.
                restoreSelection()
                updateSelectedTypeStatus()
                refreshTabDots()
                refreshOptionList()
            }
        }
    }

    // ── 初始化 & 数据 ─────────────────────────────────────────

    private fun initData() {
        // Without a condition nothing is drawn; bindData or initView calls this again once one is
        // bound.
        val c = condition ?: return
        titleText?.text = c.groupName

        // 判断是 Lv2 还是 Lv3
        val dt = c.displayType?.toIntOrNull()
        // The layout mode depends on the parsed number, e.g. "7" with multiSearchCondition true
        // gives Lv3; "7" with false or null, or a non-numeric displayType, gives Lv2.
        isLv3 = dt == 7 && c.multiSearchCondition == true

        // The maps must be filled before the tab indices are chosen, because both finders read
        // them.
        restoreSelection()
        firstTabIndex = findInitialFirstTabIndex()
        // Depends on the firstTabIndex just computed, so the two calls must stay in this order.
        secondTabIndex = findInitialSecondTabIndex()

        // 根据节点个数决定是否显示第一层Tab
        firstTabRecyclerView?.visibility =
            if ((c.optionGroupList ?: emptyList()).size <= 1) View.GONE else View.VISIBLE

        // The first-tab adapter is filled even when the list is hidden for a single group, because
        // currentOptionList still reads optionGroupList by firstTabIndex.
        firstTabAdapter?.setAll(c.optionGroupList ?: emptyList())
        // The second-tab list is refreshed before the options, and both read the indices chosen
        // above.
        refreshSecondTabList()
        refreshOptionList()

        updateSelectedTypeStatus()
        selectedFilterPanel?.updateCount()
    }

// ── Tab 初始化 ───────────────────────────────────────────

    /**
     * 计算应定位到的第一级 Tab 索引（定位到第一个有选中项的 Tab，否则为 0）。
     * 三级模式通过 [currentSelectedMap] 判断，二级模式通过 [values] 判断。
     */
    private fun findInitialFirstTabIndex(): Int {
        // Lv2 looks children up by name because values is keyed by name; Lv3 looks up the node's
        // groupKey in currentSelectedMap.
        condition?.optionGroupList?.forEachIndexed { index, node ->
            val hasSelected = if (!isLv3) {
                (node.childList ?: emptyList()).any { values.containsKey(it.name) }
            } else {
                val selectedMap = currentSelectedMap[node.groupKey]
                // currentSelectedMap 中有条目即代表有选中的值
                selectedMap?.isNotEmpty() == true
            }
            // Returns the first match, e.g. selections under groups 1 and 2 of [0, 1, 2] give 1;
            // with no selection at all the result is 0.
            if (hasSelected) return index
        }
        return 0
    }

    /**
     * 计算应定位到的第二级 Tab 索引（仅三级模式有效）。
     * 遍历当前第一级下的第二级节点，通过 [currentSelectedMap] 判定选中的第一个 Tab。
     */
    private fun findInitialSecondTabIndex(): Int {
        // Lv2 has no second tab, so its index stays 0 and is never read.
        if (!isLv3) return 0

        // The same index is returned for a missing node or a missing groupKey, so callers always
        // get a valid-looking index.
        val firstNode = condition?.optionGroupList?.getOrNull(firstTabIndex) ?: return 0
        val firstKey = firstNode.groupKey ?: return 0
        firstNode.childList?.forEachIndexed { index, node ->
            val selected = currentSelectedMap[firstKey]?.get(node.name)
            // Inner lists are pruned when empty, so a non-empty list means this second node has at
            // least one ticked option.
            if (!selected.isNullOrEmpty()) return index
        }
        return 0
    }

    /** 刷新第二级 Tab 列表（仅三级模式可见） */
    private fun refreshSecondTabList() {
        // In Lv2 the second list is hidden and its adapter keeps whatever it last held.
        if (!isLv3) {
            secondTabRecyclerView?.visibility = View.GONE
            return
        }
        val childNodes = condition?.optionGroupList?.getOrNull(firstTabIndex)?.childList
        secondTabRecyclerView?.visibility =
            if (childNodes.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A first node without children yields an empty adapter and a hidden list.
        secondTabAdapter?.setAll(childNodes ?: emptyList())
    }

    /** 一级 Tab 列表：点击切换第一级、判定圆点和选中状态 */
    private fun initFirstTabList(view: View) {
        // The ViewHolder reports clicks and reads dot and selected state through firstTabListener.
        firstTabRecyclerView = view.findViewById(R.id.rv_first_tab)
        firstTabRecyclerView?.layoutManager = LinearLayoutManager(context)

        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()
        factory.add(
            0, SecondaryTabViewHolder.getFirstTabLayoutId(),
            SecondaryTabViewHolder::class.java,
            firstTabListener
        )
        // A null context leaves the adapter null, and every later call on it becomes a no-op.
        firstTabAdapter = context?.let { RecyclerViewAdapter(it, factory) }
        firstTabRecyclerView?.setAdapter(firstTabAdapter)
    }

    /**
     * 一级 Tab 的交互回调。
     * 点击后切换一级、重置二级索引、刷新二级 Tab 列表和选项列表。
     */
    private val firstTabListener = object : SecondaryTabViewHolder.TabClickListener {
        override fun onTabClicked(data: ConditionOptionNodeDTO, position: Int) {
            // Tapping the tab that is already current does nothing, so the second-tab position is
            // not reset.
            if (firstTabIndex == position) return
            firstTabIndex = position
            // Jumps to the first second node under the new first tab that holds a selection, or 0
            // when it holds none.
            secondTabIndex = findInitialSecondTabIndex()
            if (isLv3) refreshSecondTabList()
            refreshOptionList()
            // A full rebind repaints both the old and the new tab's selected style.
            firstTabAdapter?.notifyDataSetChanged()
        }

        /** 第一级 Tab 小红点：三级模式看是否有选中项，二级模式看子项是否在 values 中 */
        override fun hasTabDot(data: ConditionOptionNodeDTO): Boolean {
            // A Lv3 first tab shows a dot when any second node under its groupKey has at least one
            // selection.
            if (isLv3) {
                val selectedMap = currentSelectedMap[data.groupKey]
                return selectedMap?.isNotEmpty() == true
            }
            val childNodes = data.childList ?: emptyList()
            return childNodes.any { values.containsKey(it.name) }  // 有选中就显示小红点
        }

        override fun isTabSelected(position: Int): Boolean = position == firstTabIndex
    }

    /** 二级 Tab 列表：仅三级模式展示，依附于一级 Tab 的选中值 */
    private fun initSecondTabList(view: View) {
        // Set up the same way as the first tab but with its own layout, and only shown in Lv3.
        secondTabRecyclerView = view.findViewById(R.id.rv_second_tab)
        secondTabRecyclerView?.layoutManager = LinearLayoutManager(context)

        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()
        factory.add(
            0, SecondaryTabViewHolder.getSecondTabLayoutId(),
            SecondaryTabViewHolder::class.java,
            secondTabListener
        )
        secondTabAdapter = context?.let { RecyclerViewAdapter(it, factory) }
        secondTabRecyclerView?.setAdapter(secondTabAdapter)
    }

    /** 二级 Tab 的交互回调。仅更新第二级 Tab 的选中样式和对应选项列表 */
    private val secondTabListener = object : SecondaryTabViewHolder.TabClickListener {
        override fun onTabClicked(data: ConditionOptionNodeDTO, position: Int) {
            // A repeated tap is ignored; otherwise only the option list and this tab list are
            // redrawn, and the first tab stays as it is.
            if (secondTabIndex == position) return
            secondTabIndex = position
            refreshOptionList()
            secondTabAdapter?.notifyDataSetChanged()
        }

        override fun isTabSelected(position: Int): Boolean = position == secondTabIndex

        /** 第二级 Tab 小红点：通过当前第一级 groupKey + 子项 name 在 [currentSelectedMap] 中查找 */
        override fun hasTabDot(data: ConditionOptionNodeDTO): Boolean {
            // The dot is looked up under the current first tab's groupKey, so the same child name
            // under another first tab does not light it.
            val firstNode = condition?.optionGroupList?.getOrNull(firstTabIndex) ?: return false
            val firstKey = firstNode.groupKey ?: return false
            val selected = currentSelectedMap[firstKey]?.get(data.name)
            return !selected.isNullOrEmpty()
        }
    }

    // ── 选项列表 ───────────────────────────────────────────

    /**
     * 初始化选项列表的 RecyclerView 和 Adapter。
     * 使用 [SecondaryOptionViewHolder] 承载每一项可选值（带 checkbox），
     * 点击回调通过 [SecondaryOptionViewHolder.OptionClickListener] 转发给 [handleOptionClick]。
     *
     * @param view 根 View
     */
    private fun initOptionList(view: View) {
        // Option taps are sent straight to handleOptionClick, which does not use the item
        // position.
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_options)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val factory = ItemViewHolderFactory<ConditionOptionNodeDTO>()
        factory.add(
            0, SecondaryOptionViewHolder.getLayoutId(),
            SecondaryOptionViewHolder::class.java,
            object : SecondaryOptionViewHolder.OptionClickListener {
                override fun onOptionClicked(data: ConditionOptionNodeDTO, position: Int) {
                    handleOptionClick(data)
                }
            }
        )
        optionAdapter = context?.let { RecyclerViewAdapter(it, factory) }
        recyclerView.setAdapter(optionAdapter)
    }

    /**
     * 统一处理选项点击逻辑（Lv2 和 Lv3 共用）。
     *
     * 流程：切换勾选 → 更新 [values] 或 [currentSelectedMap] → [doSelect] → 刷新 UI（checkbox / 小红点 / 已选面板）。
     *
     * @param optionBean 被点击的选项项
     */
    private fun handleOptionClick(optionBean: ConditionOptionNodeDTO) {
        // The click is reported before any state check, so it is logged even when no condition is
        // bound.
        reportSecondaryFilterClick("筛选")
        // The flag on the shared DTO flips first; the branches below follow its new value.
        optionBean.isSelected = !optionBean.isSelected
        val c = condition ?: return
        val groupKey = c.groupKey ?: return

        if (isLv3) {
            // Lv3 stores a pick under the current tab pair, so both tab nodes and the first node's
            // groupKey must exist.
            val firstNode = c.optionGroupList?.getOrNull(firstTabIndex)
            val secondNode = firstNode?.childList?.getOrNull(secondTabIndex)
            val firstKey = firstNode?.groupKey
            val secondName = secondNode?.name
            if (firstKey == null || secondName == null) return

            val optionId = optionBean.valueId
            // A pick is stored only when it is ticked and has a valueId; duplicates are matched by
            // valueId, so a second add of "11" is skipped.
            if (optionBean.isSelected && optionId != null) {
                val firstLevelMap = currentSelectedMap.getOrPut(firstKey) { LinkedHashMap() }
                val list = firstLevelMap.getOrPut(secondName) { ArrayList() }
                if (list.none { it.second == optionId }) {
                    list.add(Pair(optionBean.name ?: "", optionId))
                }
            } else {
                // Runs on an untick, and also for a ticked option without a valueId, where nothing
                // matches because stored ids are never null.
                currentSelectedMap[firstKey]?.get(secondName)
                    ?.removeAll { it.second == optionId }
                // The second-level entry is dropped once its list is empty.
                if (currentSelectedMap[firstKey]?.get(secondName)?.isEmpty() == true) {
                    currentSelectedMap[firstKey]?.remove(secondName)
                }
                // The first-level entry is dropped once its map is empty, so
                // currentSelectedMap.isEmpty() in doSelect means no picks remain.
                if (currentSelectedMap[firstKey]?.isEmpty() == true) {
                    currentSelectedMap.remove(firstKey)
                }
            }
        } else {
            if (optionBean.isSelected && optionBean.valueId != null) {
                // Lv2 keys by name and uses an empty string when name is null, so options that
                // share a name overwrite each other's id.
                values[optionBean.name ?: ""] = optionBean.valueId
            } else {
                values.remove(optionBean.name)
            }
        }

        // The query is pushed before the redraw, so the panel count read by updateCount already
        // sees the new query.
        doSelect()
        optionAdapter?.notifyDataSetChanged()
        refreshTabDots()
        selectedFilterPanel?.updateCount()
        // 点击后同步全部状态
        refreshSelectAllState()
    }

    // ── 提交筛选 ─────────────────────────────────────────────

    /**
     * 执行筛选结果提交：将当前 [values] 或 [currentSelectedMap] 封装为 [SearchConditionDTO] 写入 Controller。
     *
     * 操作：
     * 1. 封装 [SearchConditionDTO]（含 selectType、conditionList、statConditionList 等）
     * 2. 通过 [SearchFilterController.addQuery] 写入，无选中项时通过 [SearchFilterController.removeQuery] 移除
     * 3. 将 groupKey 记录到 [affectedGroupKeys]，确保 [dismissAndNotify] 统一同步 UI
     */
    private fun doSelect() {
        val c = condition ?: return
        // Emptiness is checked on the map for the current mode, e.g. Lv3 with {"A": {}} cannot
        // occur because empty entries are pruned.
        val isEmpty = if (isLv3) currentSelectedMap.isEmpty() else values.isEmpty()
        val groupKey = c.groupKey ?: return
        if (isEmpty) {
            // With nothing selected, the group's query is removed instead of sending an empty DTO.
            callback?.removeQuery(groupKey)
        } else {
            // Carries over the orderId of the group's existing query, and uses 0 when there is
            // none.
            var orderId = 0
            callback?.getQuery(groupKey)?.let { oldDTO ->
                orderId = oldDTO.orderId
            }
            val searchConditionDTO = createSearchCondition(c, orderId)
            // Replaces the whole DTO for this group with one built from the current map and
            // selectType.
            callback?.addQuery(groupKey, searchConditionDTO)
        }
        // 记录受影响的 groupKey，dismissAndNotify 时统一同步 UI
        affectedGroupKeys.add(groupKey)
    }

    /**
     * Lv3 fills childCondition with ids, e.g. {"A": {"Size": [("L", "11"), ("M", "12")]}} gives
     * childCondition {"A": {"Size": ["11", "12"]}}.
     */
    private fun createSearchCondition(data: SearchCondition, orderId: Int): SearchConditionDTO {
        return SearchConditionDTO().apply {
            this.orderId = orderId
            // 选择类型 (1=和, 2=或)
            selectType = this@SecondaryFilterFragment.selectType
            // 组名
            groupName = data.groupName
            // 显示类型
            displayType = data.displayType
            // 多条件类型：三级条件，使用 childCondition 结构
            if (isLv3) {
                // 转换为 Map<String, Map<String, List<String>>> 格式
                // childCondition = Map<一级 groupKey, Map<子节点名称, List<选项ID>>>
                childCondition = currentSelectedMap.mapValues { (_, v) ->
                    v.mapValues { (_, pairs) -> pairs.map { pair -> pair.second }.toMutableList() }.toMutableMap()
                }.toMutableMap()
                // Lv3 statConditionList holds the option names in map order, e.g. ["L", "M"] for
                // the example above.
                statConditionList = currentSelectedMap.values.flatMap { v ->
                    v.values.flatten().map { pair -> pair.first }
                }
            } else {
                // Lv2: 使用 conditionList
                conditionList = values.values.mapNotNull { it }
                // Lv2 conditionList keeps only non-null ids, while statConditionList lists every
                // stored name, so the two lists can differ in length.
                statConditionList = values.keys.toList()
            }
        }
    }

    /**
     * 根据当前第一级和第二级 Tab 索引，从完整条件列表中获取最终要展示的选项列表。
     * Lv2：`optionGroupList[firstTabIndex].childList`
     * Lv3：`optionGroupList[firstTabIndex].childList[secondTabIndex].childList`
     */
    private fun currentOptionList(): List<ConditionOptionNodeDTO>? {
        // Returns null when no condition is bound or an index falls outside its list;
        // refreshOptionList and toggleSelectAll then show or change nothing.
        val c = condition ?: return null
        return if (!isLv3) {
            c.optionGroupList?.getOrNull(firstTabIndex)?.childList
        } else {
            c.optionGroupList?.getOrNull(firstTabIndex)?.childList?.getOrNull(secondTabIndex)?.childList
        }
    }

    // ── 关闭处理 ─────────────────────────────────────────────

    /**
     * 关闭弹窗并通知所有已变更 group 需要同步 UI。
     * 返回、关闭、确定统一调用此方法，
     * 将 [affectedGroupKeys] 传给 [SearchFilterController.onSecondaryFilterClosed]。
     */
    private fun dismissAndNotify() {
        // The keys are copied into a separate set before dismiss, so the controller gets a fixed
        // collection; the set itself is not cleared here.
        val snapshot = affectedGroupKeys.toSet()
        dismiss()
        callback?.onSecondaryFilterClosed(snapshot)
    }

    // ── 搜索词过滤 ───────────────────────────────────────────

    private fun initSearchViews(view: View) {
        // With search off, no listeners are wired and searchResultAdapter stays null, so the later
        // clear and setAll calls do nothing.
        if (!showSearch) {
            searchEditText?.setGone()
            return
        }
        searchEditText?.setVisible()
        // Tapping the result overlay and tapping cancel both drop focus and hide results; the
        // typed text is left in place.
        searchResultLayout?.setOnClickListener {
            // 清除输入框焦点并隐藏搜索结果
            searchEditText?.clearInputFocus()
            searchResultLayout?.setGone()
        }

        val tvSearchCancel = view.findViewById<TextView>(R.id.tv_search_cancel)
        tvSearchCancel?.setOnClickListener {
            // 清除输入框焦点并隐藏搜索结果
            searchEditText?.clearInputFocus()
            searchResultLayout?.setGone()
        }

        val rvSearch = view.findViewById<RecyclerView>(R.id.rv_search)
        // Results are shown in three columns.
        rvSearch.layoutManager = GridLayoutManager(context, 3)
        // 分割线
        if (rvSearch.itemDecorationCount == 0) {
            rvSearch.addItemDecoration(CustomGridDecoration(3, ViewUtils.dipToPxInt(10f), ViewUtils.dipToPxInt(10f)))
        }

        val factory = ItemViewHolderFactory<OptionSearchBean>()
        factory.add(
            0, R.layout.hs_layout_option_search_item,
            OptionSearchResultViewHolder::class.java,
            object : OnItemClickListener<OptionSearchBean> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    itemData: OptionSearchBean?
                ) {
                    if (itemData == null) return
                    // Null items are ignored; every other tap goes to handleSearchResultClick with
                    // the result adapter's current list.
                    handleSearchResultClick(itemData)
                }
            }
        )
        searchResultAdapter = context?.let { RecyclerViewAdapter(it, factory) }
        rvSearch.setAdapter(searchResultAdapter)

        // On focus the selected-items panel collapses, and the search reruns for text that is
        // already in the box.
        searchEditText?.setOnEditTextFocusChangeListener { hasFocus ->
            if (hasFocus) {
                reportSecondaryFilterClick("搜索")
                selectedFilterPanel?.setExpanded(false)
                val text = searchEditText?.getText() ?: ""
                if (text.isNotEmpty()) {
                    searchFilter(text)
                }
            }
        }
        // An empty keyword clears and hides results without asking the controller.
        searchEditText?.setOnTextChangedListener { keyword ->
            if (keyword.isEmpty()) {
                searchResultAdapter?.clear()
                searchResultLayout?.setGone()
            } else {
                searchFilter(keyword)
            }
        }
    }

    /**
     * 处理搜索结果项的点击。
     * 通过 [SearchConditionHelper.onOptionClicked] 处理选中并得到受影响的 groupKey；
     * 若为当前 group，则用 [currentSelectedMap]/values 重新判定选中态并刷新 UI。
     *
     * @param itemData 被点击的搜索结果 DTO
     */
    private fun handleSearchResultClick(itemData: OptionSearchBean) {
        val ctrl = callback ?: return
        // The helper decides which group the hit belongs to and updates the controller; a null
        // result means nothing changed and nothing is recorded.
        val targetKey = SearchConditionHelper.onOptionClicked(
            itemData, searchResultAdapter?.dataList, ctrl.getFilterOptionList(), ctrl
        ) ?: return
        // 记录受影响的 groupKey，dismissAndNotify 时统一同步 UI
        affectedGroupKeys.add(targetKey)
        // Local maps are rebuilt only when the hit belongs to this dialog's group; other groups
        // change only through the controller.
        if (targetKey == condition?.groupKey) {
            restoreSelection()
            refreshTabDots()
            refreshOptionList()
        }
        // The results are rebound so each result cell redraws against the updated state.
        searchResultAdapter?.notifyDataSetChanged()
        selectedFilterPanel?.updateCount()
    }

    /**
     * 根据搜索词查询选项，展示相关搜索结果；无结果时隐藏结果面板。
     *
     * @param keyword 搜索关键词
     */
    private fun searchFilter(keyword: String) {
        // Without a controller the list is empty, so the result panel is hidden.
        val searchList = callback?.searchAllOptions(keyword) ?: emptyList()
        if (searchList.isEmpty()) {
            searchResultAdapter?.clear()
            searchResultLayout?.setGone()
        } else {
            searchResultAdapter?.setAll(searchList)
            searchResultLayout?.setVisible()
        }
    }

    // ── 选项列表刷新 ─────────────────────────────────────────

    // 根据 currentSelectedMap 同步三级选项的选中态
    private fun handleSelected() {
        // Sets isSelected on every Lv3 leaf across all tabs, not only the visible one, matching by
        // groupKey, second-node name and valueId.
        val c = condition ?: return
        // 遍历结构找到多条件里面被selected的选项
        c.optionGroupList?.forEach { firstNode ->
            firstNode.childList?.forEach { secondNode ->
                secondNode.childList?.forEach { optionNode ->
                    val isChecked =
                        currentSelectedMap[firstNode.groupKey]?.get(secondNode.name)
                            ?.any { it.second == optionNode.valueId } == true
                    optionNode.isSelected = isChecked
                }
            }
        }
    }

    /** 根据当前 Tab 切换重新刷新选项列表（同时刷新"全部"按钮状态） */
    private fun refreshOptionList() {
        // A null list is passed as is when the indices are out of range or no condition is bound.
        val list = currentOptionList()
        optionAdapter?.setAll(list)
        // 当前选项列表加载完成之后需要更新一下全部按钮
        refreshSelectAllState()
    }

    /**
     * 根据选项数量和当前状态刷新"全部"按钮 UI。
     *
     * 显示策略：
     * - 少于 2 个选项 → 隐藏"全部"勾选框和文字
     * - ≥2 个选项 → 显示勾选框和文字
     *   - 全选则"全部"checkbox 勾选，否则取消
     * - 两者都不显示时隐藏分割线和整行
     */
    private fun refreshSelectAllState() {
        val children = currentOptionList()
        // True only for two or more options, e.g. a list of one hides the select-all checkbox and
        // its text.
        val showType = children != null && children.isNotEmpty() && children.size >= 2
        // The and/or row shows only when disableSelectType is exactly false; null hides it.
        val showAll = condition?.disableSelectType == false

        // Select-all is ticked only when every visible option is ticked.
        val isAllSelected =
            if (showType && !children.isNullOrEmpty()) children.all { it.isSelected } else false

        if (showType) {
            cbSelectAll?.setVisible()
            tvSelectAll?.setVisible()
            cbSelectAll?.isChecked = isAllSelected
        } else {
            cbSelectAll?.setGone()
            tvSelectAll?.setGone()
        }

        if (showAll) selectTypeLayout?.setVisible() else selectTypeLayout?.setGone()

        // 如果selectAllLayout都不显示，需要把分割线也去掉
        if (showType || showAll) {
            // The divider and the row container stay visible as long as either part is shown.
            selectAllDivider?.setVisible()
            selectAllLayout?.setVisible()
        } else {
            selectAllDivider?.setGone()
            selectAllLayout?.setGone()
        }
    }

    /** 刷新两个 Tab 适配器，使小红点状态同步最新数据 */
    private fun refreshTabDots() {
        // Rebinding both tab lists makes hasTabDot be read again for every tab.
        firstTabAdapter?.notifyDataSetChanged()
        secondTabAdapter?.notifyDataSetChanged()
    }

    // ── 初始化视图 ───────────────────────────────────────────

    private fun initView(view: View) {
        // Kept so bindData can still attach the selected panel when the controller arrives after
        // the view.
        dialogView = view

        // 标题
        titleText = view.findViewById(R.id.tv_group_name)

        // 返回按钮及关闭按钮
        val btnBack = view.findViewById<android.widget.ImageView>(R.id.iv_back)
        // Back, the iv_reset icon and confirm all close through dismissAndNotify; the icon sends
        // no click report.
        btnBack?.setOnClickListener {
            reportSecondaryFilterClick("返回")
            dismissAndNotify()
        }
        // Despite its name, this icon closes the dialog in the same way as back.
        val btnReset = view.findViewById<android.widget.ImageView>(R.id.iv_reset)
        btnReset?.setOnClickListener { dismissAndNotify() }
        val btnConfirm = view.findViewById<TextView>(R.id.tv_sure)
        btnConfirm?.setOnClickListener {
            reportSecondaryFilterClick("确定")
            dismissAndNotify()
        }
        // The tv_reset text clears the current group and leaves the dialog open.
        val btnList = view.findViewById<TextView>(R.id.tv_reset)
        btnList?.setOnClickListener {
            reportSecondaryFilterClick("重置")
            resetCurrentGroup()
        }

        // ── 初始化全部 / 和/或行 ──
        selectAllLayout = view.findViewById(R.id.ll_select_all)
        selectAllDivider = view.findViewById(R.id.ll_select_type)
        cbSelectAll = view.findViewById(R.id.cb_select_all)
        tvSelectAll = view.findViewById(R.id.tv_select_all)

        tvSelectTypeAnd = view.findViewById(R.id.tv_select_type_and)
        tvSelectTypeOr = view.findViewById(R.id.tv_select_type_or)
        selectTypeLayout = view.findViewById(R.id.ll_select_type_text)
        // The panel needs a controller; if none is bound yet, bindData creates the panel later.
        val mall = callback
        if (mall != null) {
            selectedFilterPanel = SelectedFilterPanelHelper(view, mall, selectedFilterPanelHost) { collapsed -> reportSecondaryFilterClick(if (collapsed) "已选关闭" else "已选") }
        }

        // 全部 checkbox点击事件
        cbSelectAll?.setOnClickListener { toggleSelectAll() }
        // 全部文字点击事件
        tvSelectAll?.setOnClickListener { toggleSelectAll() }

        // 和/或 点击事件
        tvSelectTypeAnd?.setOnClickListener {
            // 1 is the and value written into the DTO.
            switchSelectType(1)
        }
        tvSelectTypeOr?.setOnClickListener {
            // 2 is the or value written into the DTO.
            switchSelectType(2)
        }

        // 搜索框
        searchEditText = view.findViewById(R.id.et_search)
        searchResultLayout = view.findViewById(R.id.ll_search_result)

        // Search setup reads showSearch now, so a later bindData does not show or hide the search
        // box.
        initSearchViews(view)
        initFirstTabList(view)
        initSecondTabList(view)
        initOptionList(view)
        // Skipped while no condition is bound; bindData then calls initData once titleText is set.
        if (condition != null) initData()
    }

    // ── 工具方法 ─────────────────────────────────────────────
    private fun switchSelectType(target: Int) {
        // Choosing the current type does nothing, while a null type always proceeds.
        if (selectType != null && selectType == target) return

        selectType = target
        // Also written to the condition, which restoreSelection falls back to when the group has
        // no query.
        condition?.selectType = target
        // The doSelect that follows resubmits the group with the new type, or removes its query if
        // nothing is selected.
        updateSelectedTypeStatus()
        // 提交查询
        doSelect()
    }

    /** 切换全部选中/取消，手动更新 CheckBox + 所有项 isSelected + values/currentSelectedMap */
    private fun toggleSelectAll() {
        // Fewer than two options is a no-op, matching refreshSelectAllState hiding the checkbox in
        // that case.
        val list = currentOptionList() ?: return
        if (list.isEmpty() || list.size < 2) return

        // If every option is ticked the tap clears them all; otherwise it ticks them all, e.g. 2
        // of 3 ticked becomes 3 of 3.
        val allSelected = list.all { it.isSelected }
        val c = condition ?: return

        if (isLv3) {
            val firstNode = c.optionGroupList?.getOrNull(firstTabIndex)
            val secondNode = firstNode?.childList?.getOrNull(secondTabIndex)
            val firstKey = firstNode?.groupKey
            val secondName = secondNode?.name
            if (firstKey == null || secondName == null) return

            if (allSelected) {
                // Clearing drops the whole second-node entry, then the first-level entry if that
                // leaves it empty.
                currentSelectedMap[firstKey]?.remove(secondName)
                if (currentSelectedMap[firstKey]?.isEmpty() == true) {
                    currentSelectedMap.remove(firstKey)
                }
                list.forEach { it.isSelected = false }
            } else {
                val firstLevelMap = currentSelectedMap.getOrPut(firstKey) { LinkedHashMap() }
                val secondList = firstLevelMap.getOrPut(secondName) { ArrayList() }
                list.forEach {
                    // Options without a valueId are skipped and stay unticked, so they are never
                    // stored in Lv3.
                    it.valueId?.let { valId ->
                        it.isSelected = true
                        if (secondList.none { pair -> pair.second == valId }) {
                            secondList.add(Pair(it.name ?: "", valId))
                        }
                    }
                }
            }
        } else {
            list.forEach {
                if (allSelected) {
                    values.remove(it.name)
                    it.isSelected = false
                } else {
                    // Lv2 stores a null valueId too; createSearchCondition later drops it from
                    // conditionList but keeps its name in statConditionList.
                    values[it.name ?: ""] = it.valueId
                    it.isSelected = true
                }
            }
        }

        doSelect()
        optionAdapter?.notifyDataSetChanged()
        // The checkbox is set directly to the new state rather than recomputed from the option
        // flags.
        cbSelectAll?.isChecked = !allSelected
        refreshTabDots()
        selectedFilterPanel?.updateCount()
    }

    private fun updateSelectedTypeStatus() {
        // Any value other than 2, null included, highlights the and label.
        val isAnd = selectType != 2
        tvSelectTypeAnd?.setTextColor(if (isAnd) android.graphics.Color.parseColor("#FF9900") else android.graphics.Color.parseColor("#999999"))
        tvSelectTypeOr?.setTextColor(if (!isAnd) android.graphics.Color.parseColor("#FF9900") else android.graphics.Color.parseColor("#999999"))
    }

    // 还原筛选效果的已选指定groupKey 的结果
    private fun restoreSelection() {
        val c = condition ?: return
        // Both maps are emptied first, so only the controller's current query for this group is
        // shown.
        values.clear()
        currentSelectedMap.clear()

        // 还原 selectType
        selectType = callback?.getQuery(c.groupKey)?.selectType ?: c.selectType

        // In Lv3 the selectType has already been taken from the stored query, or else from the
        // condition.
        if (isLv3) {
            // 三级结构
            val existingStatsMap = callback?.getQuery(c.groupKey)?.childCondition
            if (existingStatsMap != null && existingStatsMap.isNotEmpty()) {
                existingStatsMap.forEach { (topKey, middleMap) ->
                    val targetMap = LinkedHashMap<String, MutableList<Pair<String, String>>>()
                    middleMap.forEach { (middleKey, middleValueList) ->
                        val list = ArrayList<Pair<String, String>>()
                        middleValueList.forEach { data ->
                            c.optionGroupList?.forEach {
                                if (it.groupKey == topKey) {
                                    it.childList?.forEach {
                                        if (it.name == middleKey) {
                                            it.childList?.forEach {
                                                if (it.valueId == data) {
                                                    // E.g. a stored {"A": {"Size": ["11"]}} with leaf
                                                    // "L"/"11" under group A and node Size gives ("L",
                                                    // "11"); ids not found in the tree are dropped.
                                                    list.add(Pair(it.name ?: "", data))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Empty lists and maps are not stored, which keeps the rule that empty
                        // entries are pruned.
                        if (list.isNotEmpty()) {
                            targetMap[middleKey] = list
                        }
                    }
                    if (targetMap.isNotEmpty()) {
                        currentSelectedMap[topKey] = targetMap
                    }
                }
            }

            // Copies the rebuilt map onto every leaf's isSelected.
            handleSelected()
        } else {
            // Lv2: 两级结构
            val conditionList = callback?.getQuery(c.groupKey)?.conditionList?.toSet()
            // Lv2 matches the stored ids against every child in all first-level groups and stores
            // each match under its name.
            if (!conditionList.isNullOrEmpty()) {
                c.optionGroupList?.forEach { groupNode ->
                    groupNode.childList?.forEach { childOption ->
                        if (childOption.valueId in conditionList) {
                            values[childOption.name ?: ""] = childOption.valueId
                        }
                    }
                }
            }
            // Every child's flag is reset from values, so children missing from the query become
            // unticked.
            c.optionGroupList?.forEach { groupNode ->
                groupNode.childList?.forEach { childOption ->
                    childOption.isSelected = values.containsKey(childOption.name)
                }
            }
        }
    }

    /**
     * Clears both modes' state, including leaves on every tab, and removes the query; selectType
     * and the tab indices are left as they are.
     */
    private fun resetCurrentGroup() {
        val c = condition ?: return
        values.clear()
        currentSelectedMap.clear()
        c.optionGroupList?.forEach { group ->
            group.childList?.forEach { option ->
                if (isLv3) {
                    option.childList?.forEach { optionNode ->
                        optionNode.isSelected = false
                    }
                } else {
                    option.isSelected = false
                }
            }
        }
        // 移除当前 group 的查询条件，并记录受影响的 groupKey，关闭时统一同步 UI
        c.groupKey?.let { key ->
            callback?.removeQuery(key)
            affectedGroupKeys.add(key)
        }
        // Redrawing the first tabs removes their dots; the second tabs and the options are rebound
        // by the two calls that follow.
        firstTabAdapter?.notifyDataSetChanged()
        refreshSecondTabList()
        refreshOptionList()
        selectedFilterPanel?.updateCount()
    }

    // ── Dialog 生命周期 ──────────────────────────────────────

    /**
     * 对外暴露的数据绑定入口。
     * 设置条件、回调引用及初始配置后触发视图初始化。
     */
    fun bindData(
        condition: SearchCondition?,
        callback: SearchFilterController?,
        showSearch: Boolean,
        gameId: Long = 0L,
        gameName: String? = null
    ) {
        // Stores the new condition and controller; when the view already exists the content is
        // rebuilt at once, otherwise initView does it.
        this.condition = condition
        this.callback = callback
        this.showSearch = showSearch
        this.gameId = gameId
        this.gameName = gameName
        // titleText 非空即代表 initView 已完成（含 adapter/listener 注册），可直接 initData
        if (titleText != null) {
            // Creates the panel here only when initView ran without a controller and one is now
            // bound.
            if (selectedFilterPanel == null) {
                dialogView?.let {
                    if (callback != null) {
                        selectedFilterPanel = SelectedFilterPanelHelper(it, callback, selectedFilterPanelHost) { collapsed -> reportSecondaryFilterClick(if (collapsed) "已选关闭" else "已选") }
                    }
                }
            }
            // initData restores the selection from the new controller's query and resets both tab
            // indices.
            initData()
        }
    }

    /**
     * Fragment 创建 Dialog 入口。
     * 使用 [FullScreenDialog] 实现全屏 Window。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built here, and initView runs before it is returned, so titleText is set
        // for any later bindData.
        val dialog = FullScreenDialog(context)

        // Inflated without a parent; the window settings in FullScreenDialog supply the
        // full-screen size.
        val view = LayoutInflater.from(context).inflate(R.layout.hs_layout_secondary_filter, null)
        dialog.setContentView(view)
        initView(view)

        // 曝光埋点：二级筛选展示
        BizLogBuilder.createShow()
            .setPageCode("goods_listpage", "secondary_filter_exp", "")
            .addArg("game_id", gameId)
            .addArg("game_name", gameName)
            .commit2()

        // The exposure event is sent with the gameId and gameName held at this moment, so values
        // bound later are not included.
        return dialog
    }

    /**
     * A dialog that fills the screen, is anchored to the bottom and plays the enter-right
     * animation.
     */
    class FullScreenDialog(context: Context?) : BaseDialog(context, R.style.hs_app_dialog_FullScreen) {

        init {
            // Runs in the constructor, after BaseDialog's constructor has set the theme.
            applyWindowStyle()
        }

        /**
         * 设置全屏、底部对齐、透明状态栏及进入/退出动画。
         */
        private fun applyWindowStyle() {
            // Without a window only the cancel flags below are applied.
            val window = window
            if (window != null) {
                // padding 归零
                window.decorView.setPadding(0, 0, 0, 0)
                // 全屏
                val lp = window.attributes
                // Width and height both match the parent, so the dialog covers the whole screen.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                // 进入/退出动画
                lp.windowAnimations = R.style.hs_app_dialog_Animation_enterRight
                // Bottom gravity anchors the window, and with full height it still fills the
                // screen.
                lp.gravity = Gravity.BOTTOM

                // The status bar is drawn transparent over the dialog content.
                window.statusBarColor = Color.TRANSPARENT  // 状态栏颜色改为透明

                // The edited attributes are written back so the window applies them.
                window.attributes = lp
            }
            // The dialog can be cancelled, but a touch outside it does nothing.
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Fixed at 1000 and read by BaseWindowDialogFragment.
     */
    override val priority: Int get() {
        return 1000
    }

    /**
     * 上报二级筛选页面按钮点击埋点
     * @param btnName 按钮名称：返回/搜索/筛选/确定/重置/已选/已选关闭
     */
    private fun reportSecondaryFilterClick(btnName: String) {
        // Every click event carries the page code, gameId, gameName and the button label passed by
        // the caller.
        BizLogBuilder.createClick()
            .setPageCode("goods_listpage", "secondary_filter_clk", "")
            .addArg("game_id", gameId)
            .addArg("game_name", gameName)
            .addArg("btn_name", btnName)
            .commit2()
    }
}
