/*
 * Builds a two-level navigation list of condition sets for a RecyclerView. setData turns condition
 * sets and search conditions into First items, some holding Second children, and refreshList
 * flattens the expanded tree into the adapter. The firstItems list holds all state: expansion,
 * selection marks and highlighting change its items in place, then either re-flatten or just
 * notify the adapter. Clicks come through one shared listener, which highlights the row and
 * reports the set id, group key and display name to onGroupClicked. The adapter exists only after
 * attachRecyclerView, so earlier calls change state without showing anything.
 */
package com.gallafen.mall.goodslist3.menu

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.OptionNavItem
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.viewholder.OptionNavFirstViewHolder
import com.gallafen.mall.goodslist3.menu.viewholder.OptionNavSecondViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * onGroupClicked receives the set id, the group key and the display name, in that order.
 */
class OptionNavController(
    private val onGroupClicked: (String, String, String) -> Unit
) {

    private var recyclerView: RecyclerView? = null

    private var adapter: RecyclerViewAdapter<OptionNavItem>? = null

    private val firstItems = mutableListOf<OptionNavItem.First>()

    /**
     * Holds only the latest select target, so several select calls before the runnable runs scroll
     * once, to the last target.
     */
    private var pendingSelection: Pair<String, String>? = null

    private val scrollRunnable = Runnable {
        // The runnable consumes and clears the pending target, so a stale post does nothing.
        val pending = pendingSelection ?: return@Runnable
        pendingSelection = null
        scrollToGroup(pending.first, pending.second)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        conditionSetList: List<ConditionSetRespDTO>,
        respListList: List<SearchCondition>,
        selectedGroupKeys: Set<String>
    ) {
        firstItems.clear()
        // Conditions without a groupKey are dropped; for duplicate keys associateBy keeps the last
        // condition.
        val validConditions = respListList.filter { !it.groupKey.isNullOrEmpty() }
        val conditionMap = validConditions.associateBy { it.groupKey }
        // Sets are ordered by sortNum ascending, with null counted as 0; the sort is stable, so
        // equal values keep their input order.
        conditionSetList.sortedWith(ConditionSetComparator()).forEach { setDto ->
            val setId = setDto.setId ?: return@forEach
            val rawGroupKeys = setDto.groupKeyList ?: return@forEach
            // Example: keys [a, b] make the set expandable even when the flag is not true; keys
            // [a] are expandable only when the flag is true, otherwise the single-group branch
            // runs.
            val shouldExpand = setDto.expandSecondNavigation == true || rawGroupKeys.size > 1
            if (shouldExpand) {
                // Keys with no matching condition are skipped, so an expandable set can end up
                // with no children and still show as a row.
                val children = rawGroupKeys.mapNotNull { groupKey ->
                    val group = conditionMap[groupKey] ?: return@mapNotNull null
                    val groupName = group.groupName.orEmpty()
                    OptionNavItem.Second(
                        setId = setId,
                        groupKey = groupKey,
                        groupName = groupName,
                        hasSelectedOptions = selectedGroupKeys.contains(groupKey)
                    )
                }
                val hasSelectedInChildren = children.any { it.hasSelectedOptions }
                firstItems.add(
                    OptionNavItem.First(
                        setId = setId,
                        name = setDto.name.orEmpty(),
                        groupKey = null, // 多组的一级条目无 groupKey
                        expandable = true,
                        hasSelected = hasSelectedInChildren,
                        children = children
                    )
                )
            } else {
                // 单组：取第一个 groupKey
                val groupKey = rawGroupKeys.firstOrNull() ?: return@forEach
                // A single-group set is dropped entirely when its first key has no condition.
                val matchedGroup = conditionMap[groupKey] ?: return@forEach
                // The group's own name wins; the set name is used only when groupName is null.
                val title = matchedGroup.groupName ?: setDto.name.orEmpty()
                val hasSelected = selectedGroupKeys.contains(groupKey)
                firstItems.add(
                    OptionNavItem.First(
                        setId = setId,
                        name = title,
                        groupKey = groupKey,
                        expandable = false,
                        hasSelected = hasSelected
                    )
                )
            }
        }
        // Replaces the adapter contents; if no RecyclerView is attached yet, the rows appear at
        // attach time.
        refreshList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun expandSets(setIds: Set<String>) {
        // Only expands, never collapses, and re-flattens only when at least one set actually
        // changed.
        var structureChanged = false
        firstItems.forEach { first ->
            if (first.expandable && !first.expanded && setIds.contains(first.setId)) {
                first.expanded = true
                structureChanged = true
            }
        }
        if (structureChanged) {
            refreshList()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        firstItems.forEach { first ->
            first.hasSelected = false
            first.children?.forEach { it.hasSelectedOptions = false }
        }
        // Expansion and highlight stay untouched; only the selection marks are cleared, so a
        // notify suffices without re-flattening.
        adapter?.notifyDataSetChanged()
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setGroupSelected(groupKey: String, hasSelected: Boolean) {
        var changed = false
        firstItems.forEach { first ->
            first.children?.forEach { second ->
                if (second.groupKey == groupKey && second.hasSelectedOptions != hasSelected) {
                    second.hasSelectedOptions = hasSelected
                    changed = true
                }
            }
            if (first.groupKey == groupKey && first.hasSelected != hasSelected) {
                first.hasSelected = hasSelected
                changed = true
            }
        }
        // Parent marks are derived from children. Example: with children a and b both selected,
        // turning b off leaves the parent selected because a still is.
        val structureChanged = updateExpandableSelection()
        if (structureChanged || changed) {
            adapter?.notifyDataSetChanged()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun select(setId: String, groupKey: String) {
        // The set is expanded first, so the target child is present in the flattened list before
        // highlighting and scrolling.
        if (expandItem(setId)) {
            refreshList()
        }
        highlightSelection(setId, groupKey)
        pendingSelection = Pair(setId, groupKey)
        // A scroll already queued is cancelled, so only one scroll is queued at a time.
        recyclerView?.removeCallbacks(scrollRunnable)
        // The scroll is posted rather than run now, so it happens in a later message, after the
        // adapter update above has been handled.
        recyclerView?.post(scrollRunnable)
    }


    fun attachRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Each attach creates a new adapter, while the view holder factory is built once and
        // reused.
        adapter = RecyclerViewAdapter(recyclerView.context, getViewHolderFactory())
        recyclerView.adapter = adapter
        refreshList()
    }
    /**
     * Cancels any queued scroll and drops the view reference; the adapter and the items are kept.
     */
    fun detachRecyclerView() {
        recyclerView?.removeCallbacks(scrollRunnable)
        recyclerView = null
    }

    private fun updateExpandableSelection(): Boolean {
        var changed = false
        firstItems.forEach { item ->
            if (item.expandable) {
                val newSelected = item.children?.any { it.hasSelectedOptions } ?: false
                if (item.hasSelected != newSelected) {
                    item.hasSelected = newSelected
                    changed = true
                }
            }
        }
        return changed
    }

    private fun expandItem(setId: String): Boolean {
        // Looks up the first item with this setId; an unknown set means nothing to expand.
        val target = firstItems.find { it.setId == setId } ?: return false
        if (target.expandable && !target.expanded) {
            target.expanded = true
            return true
        }
        return false
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun highlightSelection(setId: String, groupKey: String) {
        firstItems.forEach { first ->
            first.highlight = first.setId == setId
            // Highlight covers every row of the set; current marks only the exact row. Example:
            // selecting (s1, g2) on an expandable s1 marks s1 and all its children as highlighted,
            // but only child g2 as current.
            first.current = !first.expandable && first.setId == setId && first.groupKey == groupKey
            first.children?.forEach { second ->
                second.highlight = first.setId == setId
                second.current = first.setId == setId && second.groupKey == groupKey
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 点击条目,点击跳转分组接口
     */
    private fun onFirstClicked(item: OptionNavItem.First) {
        // Expandable rows only toggle open or closed and report nothing; a non-expandable row
        // without a groupKey is ignored.
        if (!item.expandable) {
            val groupKey = item.groupKey ?: return
            highlightSelection(item.setId, groupKey)
            onGroupClicked(item.setId, groupKey, item.name)
        } else {
            item.expanded = !item.expanded
            refreshList()
        }
    }

    private fun onSecondClicked(item: OptionNavItem.Second) {
        highlightSelection(item.setId, item.groupKey)
        onGroupClicked(item.setId, item.groupKey, item.groupName)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshList() {
        // Flattened order is each First followed directly by its children when it is expanded.
        val flattened = mutableListOf<OptionNavItem>()
        firstItems.forEach { first ->
            flattened.add(first)
            if (first.expandable && first.expanded) {
                first.children?.let { flattened.addAll(it) }
            }
        }
        adapter?.setAll(flattened)
    }

    private fun scrollToGroup(setId: String, groupKey: String) {
        val manager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        val data = adapter?.dataList ?: return
        // The target row uses the same rule as current: a non-expandable First or a Second with
        // matching set and key.
        val position = data.indexOfFirst { item ->
            when (item) {
                is OptionNavItem.First ->
                    !item.expandable && item.setId == setId && item.groupKey == groupKey
                is OptionNavItem.Second ->
                    item.setId == setId && item.groupKey == groupKey
            }
        }
        if (position < 0) {
            return
        }
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        // A row that is already visible is not scrolled to.
        if (position in first..last) {
            return
        }
        val recyclerHeight = recyclerView?.height ?: 0
        if (position > last) {
            val lastVisibleView = manager.findViewByPosition(last)
            val viewHeight = lastVisibleView?.height ?: 0
            // When scrolling down, the target lands near the bottom: with a 1000 px list and a 100
            // px last visible row the offset is 900; if that row's height is unknown, 1000 * 4 / 5
            // = 800 is used.
            val offset = if (viewHeight > 0) {
                recyclerHeight - viewHeight
            } else {
                recyclerHeight * 4 / 5
            }
            manager.scrollToPositionWithOffset(position, offset)
        } else if (position < first) {
            // When scrolling up, the target is aligned to the top edge.
            manager.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun getViewHolderFactory(): ItemViewHolderFactory<OptionNavItem> {
        // The lazy factory reads itemClickListener when first used, so the listener is always
        // initialised by then.
        return viewHolderFactoryLazy.value
    }

    private val itemClickListener = object : OnItemClickListener<OptionNavItem> {
        override fun onItemClicked(
            view: View?,
            observableList: IObservableList<*>,
            position: Int,
            itemData: OptionNavItem?
        ) {
            // Dispatches by item type; a null item is ignored.
            if (itemData is OptionNavItem.First) {
                onFirstClicked(itemData)
            } else if (itemData is OptionNavItem.Second) {
                onSecondClicked(itemData)
            }
        }
    }

    companion object

    private val viewHolderFactoryLazy = lazy {
        // View type 0 is for First rows and 1 for every other item; both types share one click
        // listener.
        val factory = ItemViewHolderFactory<OptionNavItem> { list, pos ->
            when (list[pos]) {
                is OptionNavItem.First -> 0
                else -> 1
            }
        }

        factory.add(
            0,
            OptionNavFirstViewHolder.LAYOUT_ID,
            OptionNavFirstViewHolder::class.java,
            itemClickListener
        )

        factory.add(
            1,
            OptionNavSecondViewHolder.LAYOUT_ID,
            OptionNavSecondViewHolder::class.java,
            itemClickListener
        )
        factory
    }


    /**
     * Comparator ordering condition sets by sortNum, with null counted as 0.
     */
    private class ConditionSetComparator : Comparator<ConditionSetRespDTO> {
        override fun compare(
            p0: ConditionSetRespDTO,
            p1: ConditionSetRespDTO
        ): Int {
            val left = p0.sortNum ?: 0
            val right = p1.sortNum ?: 0
            return compareValues(left, right)
        }
    }

}
