/*
 * Keeps a collapsible panel of removable tags in step with the filters held in the
 * SearchFilterController's query map. Tapping the toggle calls setExpanded, which swaps the
 * collapsed content for the panel, turns the arrow and rebuilds the tags. refreshTags turns each
 * non-null query condition into display items and hands them to the nested adapter. Tapping a
 * tag's remove icon reaches removeFilterItem, which either edits the condition or drops it in the
 * controller. Then updateCount counts again, shows or hides the toggle, collapses the panel or
 * refreshes it, and finally tells the host which group changed.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem
import com.gallafen.mall.goodslist3.bean.filter.FilterOptionItem
import com.gallafen.mall.ui.SearchEditTextView
import com.gallafen.mall.uicomponents.searchbar.JymSearchBar
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class SelectedFilterPanelHelper(
    private val rootView: View,
    private val callback: SearchFilterController,
    private val host: OnGroupRemovedListener,
    private val entryClickStat: ((Boolean) -> Unit)?
) {

    /**
     * Called after a tag removal has already updated the controller's query and the shown count,
     * with the key of the group that changed.
     */
    interface OnGroupRemovedListener {
        fun onGroupRemoved(groupKey: String)
    }

    private val toggleView: View? = rootView.findViewById(ResourceIdsBlockOne.selected_filter_entry)
    private val selectedCountText: TextView? = rootView.findViewById(ResourceIdsBlockOne.selected_filter_count)
    private val arrowView: View? = rootView.findViewById(ResourceIdsBlockOne.selected_filter_arrow)
    private val panelView: View? = rootView.findViewById(ResourceIdsBlockOne.selected_filter_panel)
    private val tagRecyclerView: RecyclerView? = rootView.findViewById(ResourceIdsBlockOne.selected_filter_tags)
    private val searchView: View? = rootView.findViewById(ResourceIdsBlockOne.search_view)
    private val collapsedView: View? = rootView.findViewById(ResourceIdsBlockOne.collapsed_content)

    /**
     * Tracks whether the tag panel is shown; setExpanded is the only place that changes it.
     */
    private var expanded = false
    /**
     * Set while a deferred refresh is posted, so a layout pass schedules at most one retry.
     */
    private var submitPending = false

    /**
     * Remove clicks from any tag go through dispatchRemove into removeFilterItem.
     */
    private val tagAdapter = SelectedTagAdapter(::dispatchRemove)

    init {
        toggleView?.setOnClickListener {
            // The stat callback gets the state from before the toggle, so true means this click
            // collapses the panel.
            entryClickStat?.invoke(expanded)
            setExpanded()
        }
        // The tags wrap onto new rows instead of scrolling sideways.
        tagRecyclerView?.let { rv ->
            val layoutManager = FlexboxLayoutManager(rv.context).apply {
                flexWrap = FlexWrap.WRAP
            }
            rv.layoutManager = layoutManager
            rv.adapter = tagAdapter
        }
    }

    private fun buildFilterItems(): List<FilterDisplayItem> {
        val originalOptions = callback.getFilterOptionList()
        val result = mutableListOf<FilterDisplayItem>()
        // Query map entries are walked in reverse order
        callback.getQueryMap().entries.reversed().forEach { (key, condition) ->
            if (condition != null) {
                // One condition can produce several items. With query entries A then B, B's items
                // come before A's in the result.
                result.addAll(FilterDisplayItem.fromSearchCondition(key, condition, originalOptions))
            }
        }
        return result
    }

    private fun clearSearchFocus() {
        // Only these two search view types have input focus cleared; any other view is left alone.
        when (val sv = searchView) {
            is JymSearchBar -> sv.clearInputFocus()
            is SearchEditTextView -> sv.clearInputFocus()
        }
    }

    private fun dispatchRemove(item: FilterDisplayItem) {
        removeFilterItem(item)
    }

    /**
     * A single-value group is dropped as a whole. A multi-value option removes only its own value,
     * writes the condition back, and drops the whole query once nothing is left.
     */
    private fun removeFilterItem(item: FilterDisplayItem) {
        val groupKey = item.groupKey
        when (item) {
            is FilterDisplayItem.SingleFilterGroup -> {
                callback.removeQuery(groupKey)
            }
            is FilterDisplayItem.MultiFilterOption -> {
                val condition = item.originalData
                val pathInfo = item.pathInfo
                when (pathInfo) {
                    is FilterOptionItem.PathInfo.MultiLevelPath -> {
                        // Here childCondition is treated as level1 -> level2 -> values. Empty
                        // levels are pruned from the bottom up. Example: removing x from
                        // {a:{b:[x]}} gives {a:{b:[]}}, then {a:{}}, then {}, and the query is
                        // removed.
                        @Suppress("UNCHECKED_CAST") val map = condition.childCondition as MutableMap<String, MutableMap<String, MutableList<String>>>?
                        map?.get(pathInfo.level1Key)?.get(pathInfo.level2Key)?.remove(pathInfo.value)
                        val l2List = map?.get(pathInfo.level1Key)?.get(pathInfo.level2Key)
                        if (l2List != null && l2List.isEmpty()) {
                            map?.get(pathInfo.level1Key)?.remove(pathInfo.level2Key)
                        }
                        if (map?.get(pathInfo.level1Key)?.isEmpty() == true) {
                            map?.remove(pathInfo.level1Key)
                        }
                        if (map != null && map.isEmpty()) {
                            callback.removeQuery(groupKey)
                        } else {
                            condition.childCondition = map
                            callback.addQuery(groupKey, condition, promote = false)
                        }
                    }
                    else -> {
                        // The edit is made on a copy of conditionList, and statConditionList is
                        // treated as parallel by index. Example: removing q from [p,q,r] takes out
                        // index 1 from both lists, but only if the stat list has an entry at that
                        // index.
                        val list = condition.conditionList?.toMutableList()
                        val index = list?.indexOf(item.valueId) ?: -1
                        if (index >= 0) {
                            list?.removeAt(index)
                            val statList = condition.statConditionList?.toMutableList()
                            if (index < (statList?.size ?: 0)) {
                                statList?.removeAt(index)
                                condition.statConditionList = statList
                            }
                        }
                        // A null or empty list removes the group. If the value was not found, the
                        // unchanged condition is added again.
                        if (list == null || list.isEmpty()) {
                            callback.removeQuery(groupKey)
                        } else {
                            condition.conditionList = list
                            callback.addQuery(groupKey, condition, promote = false)
                        }
                    }
                }
            }
        }
        // The count and panel are refreshed before the host is notified.
        updateCount()
        host.onGroupRemoved(groupKey)
    }

    /**
     * While the panel is in a layout pass, the refresh is posted to run afterwards rather than
     * done at once.
     */
    private fun refreshTags() {
        val panel = panelView ?: return
        if (panel.isInLayout) {
            if (!submitPending) {
                submitPending = true
                panel.post {
                    submitPending = false
                    refreshTags()
                }
            }
            return
        }
        // Each refresh installs a new wrapping FlexboxLayoutManager before the new items are
        // submitted.
        tagRecyclerView?.let { rv ->
            rv.layoutManager = FlexboxLayoutManager(rv.context).apply {
                flexWrap = FlexWrap.WRAP
            }
        }
        tagAdapter.submitItems(buildFilterItems())
    }

    /**
     * Null conditions are skipped. A single-value condition counts as 1. A multi-search condition
     * counts every leaf value in childCondition; without that map it falls back to the
     * conditionList size, then the statConditionList size, then 0. Example: {a:{b:[x,y]},
     * c:{d:[z]}} counts 3.
     */
    fun countSelected(): Int {
        var count = 0
        callback.getQueryMap().forEach { (_, condition) ->
            if (condition == null) return@forEach
            count += if (condition.isMultiSearchCondition()) {
                val map = condition.childCondition
                if (map != null) map.values.sumOf { l2 -> l2.values.sumOf { values -> values.size } }
                else condition.conditionList?.size ?: condition.statConditionList?.size ?: 0
            } else 1
        }
        return count
    }

    fun updateCount() {
        val count = countSelected()
        // The label is a fixed prefix followed by the count.
        selectedCountText?.text = "\u5df2\u9009$count"
        if (count > 0) {
            toggleView?.let { setVisible(it) }
        } else {
            toggleView?.let { setGone(it) }
        }
        // Only an open panel reacts: a count of zero collapses it, otherwise its tags are rebuilt.
        if (expanded) {
            if (count == 0) {
                setExpanded(false)
            } else {
                refreshTags()
            }
        }
    }

    /**
     * Passing null toggles the state. A call that would not change the state returns early, and
     * expanding is refused while nothing is selected.
     */
    fun setExpanded(expand: Boolean? = null) {
        val target = expand ?: !expanded
        if (target == expanded) return
        if (target && countSelected() == 0) return
        expanded = target
        if (target) {
            // Focus is cleared and the keyboard hidden before the panel opens; the keyboard step
            // runs only when the context is an Activity.
            clearSearchFocus()
            (rootView.context as? Activity)?.let { DeviceUtils.hideKeyboardForActivity(it) }
            collapsedView?.let { setGone(it) }
            refreshTags()
            panelView?.let { setVisible(it) }
            // The arrow turns to 180° when the panel opens and back to 0° when it closes, each
            // over 200 ms.
            arrowView?.animate()?.rotation(180f)?.setDuration(200)?.start()
        } else {
            panelView?.let { setGone(it) }
            collapsedView?.let { setVisible(it) }
            arrowView?.animate()?.rotation(0f)?.setDuration(200)?.start()
        }
    }

    /**
     * submitItems replaces the whole list and reports a full data change, so every visible tag is
     * bound again.
     */
    class SelectedTagAdapter(
        private val onTagRemove: (FilterDisplayItem) -> Unit
    ) : RecyclerView.Adapter<SelectedTagAdapter.TagViewHolder>() {

        private val items = mutableListOf<FilterDisplayItem>()

        fun submitItems(newItems: List<FilterDisplayItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(ResourceIdsBlockTwo.item_selected_filter_tag, parent, false)
            return TagViewHolder(view, onTagRemove)
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class TagViewHolder(
            itemView: View,
            private val onTagRemove: (FilterDisplayItem) -> Unit
        ) : RecyclerView.ViewHolder(itemView) {

            /**
             * The click listener is set once in init and reads this field, so it always removes
             * whatever item the holder currently shows.
             */
            private var currentItem: FilterDisplayItem? = null
            private val tagTextView: TextView? = itemView.findViewById(ResourceIdsBlockOne.tag_text)

            init {
                val removeIcon = itemView.findViewById<View>(ResourceIdsBlockOne.tag_remove)
                removeIcon?.setOnClickListener {
                    currentItem?.let { item -> onTagRemove(item) }
                }
            }

            fun bind(item: FilterDisplayItem) {
                currentItem = item
                val text = item.displayText
                // Labels over 25 characters are cut to 25 with an ellipsis added; a 30-character
                // label shows its first 25 characters followed by the ellipsis.
                tagTextView?.text = if (text.length > MAX_TAG_TEXT_LENGTH) {
                    text.take(MAX_TAG_TEXT_LENGTH) + "\u2026"
                } else {
                    text
                }
            }
        }

        companion object {
            private const val MAX_TAG_TEXT_LENGTH = 25
        }
    }
}
