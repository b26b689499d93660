/*
 * A three-column picker: the left list shows top-level option nodes, the right list shows the
 * children of the selected left node, and the item list shows that right node's children under
 * letter headers, with a side index bar that jumps to and follows those headers. setOptions fills
 * the left and right lists and calls updateLetterSections, which rebuilds letterIndexMap and the
 * item list. Left and right clicks re-run that path, while item clicks toggle isSelected in
 * optionTree. notifySelectedResult later collects the selected third-level nodes for the listener.
 * letterIndexMap is shared by the scroll listener, the index bar and the section builder.
 */
package com.gallafen.mall.goodslist3.menu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import resources.LayoutIds
import resources.ViewIds

import logging.Logger3

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.goodslist3.menu.SelectedOptionGroupListener
import com.gallafen.mall.goodslist3.menu.viewholder.CategoryRightViewHolder
import com.gallafen.mall.goodslist3.menu.viewholder.ConditionOptionClickListener
import com.gallafen.mall.goodslist3.menu.viewholder.HeroLeftViewHolder
import com.gallafen.mall.goodslist3.menu.viewholder.SelectHeroItemHolder
import com.gallafen.mall.goodslist3.menu.viewholder.SelectHeroItemListener
import com.gallafen.mall.goodslist3.menu.viewholder.SelectHeroTitleHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class ItemMenuView : FrameLayout {
    /**
     * Each constructor does the same setup: it inflates the layout into this frame, gives all
     * three lists vertical linear layout managers, keeps up to 15 off-screen item rows cached and
     * turns off item animations. It then wires the adapters and the index bar, which must come
     * after inflation because they look up views by id.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LayoutIds.itemMenuLayout, this)
        findViewById<RecyclerView>(ViewIds.leftRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.rightRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).setItemViewCacheSize(15)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).itemAnimator = null
        setupAdapters()
        setupIndexBar()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.itemMenuLayout, this)
        findViewById<RecyclerView>(ViewIds.leftRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.rightRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).setItemViewCacheSize(15)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).itemAnimator = null
        setupAdapters()
        setupIndexBar()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(LayoutIds.itemMenuLayout, this)
        findViewById<RecyclerView>(ViewIds.leftRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.rightRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).setItemViewCacheSize(15)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).itemAnimator = null
        setupAdapters()
        setupIndexBar()
    }
    private var leftAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    private var rightAdapter: RecyclerViewAdapter<ConditionOptionNodeDTO>? = null
    private var itemAdapter: RecyclerViewAdapter<TypeEntry<*>>? = null
    /**
     * Position of the left row currently flagged selected; a left click clears the flag at this
     * position before setting the new one.
     */
    private var leftIndex = 0
    /**
     * Position of the right row currently flagged selected; the right click handler checks it
     * against the current list size before clearing its flag.
     */
    private var rightIndex = 0
    /**
     * The whole tree passed to setOptions; item clicks, clearSelection and notifySelectedResult
     * walk its three levels.
     */
    private var optionTree: List<ConditionOptionNodeDTO>? = null
    private var clickListener: SelectedOptionGroupListener? = null
    /**
     * Maps each header letter to its header row's position in the item list, in the order the
     * letters first appear.
     */
    private val letterIndexMap = LinkedHashMap<String, Int>()

    private fun setupAdapters() {
        // On a left click, the selected flag moves from the old row to the new one and both rows
        // are redrawn. The clicked node's children are then loaded into the right list, the right
        // row is chosen by findSelectedIndex, and the item list is rebuilt from that row's
        // children. Clicking the row already selected does nothing.
        leftAdapter = context?.let { RecyclerViewAdapter(it, ItemViewHolderFactory<ConditionOptionNodeDTO>().add(0, HeroLeftViewHolder.LAYOUT_ID, HeroLeftViewHolder::class.java, object : ConditionOptionClickListener{
            override fun onItemClick(data: ConditionOptionNodeDTO?, pos: Int) {
                if (leftIndex == pos) return

                leftAdapter?.getDataList()?.get(leftIndex)?.isSelected = false
                leftAdapter?.getDataList()?.get(pos)?.isSelected = true
                leftAdapter?.notifyItemChanged(pos, pos)
                leftAdapter?.notifyItemChanged(leftIndex, leftIndex)
                leftIndex = pos
                rightIndex = findSelectedIndex(data?.childList)
                val secondList = data?.childList
                rightAdapter?.setAll(secondList)
                val sencondSelectedItem = secondList?.getOrNull(rightIndex)
                updateLetterSections(sencondSelectedItem?.childList)
            }

        } ) ) }
        findViewById<RecyclerView>(ViewIds.leftRecyclerView)?.adapter = leftAdapter

        // Same pattern one level down: the old row's flag is cleared only when rightIndex still
        // lies inside the current list, and the item list is rebuilt from the clicked node's
        // children.
        rightAdapter = context?.let { RecyclerViewAdapter(it, ItemViewHolderFactory<ConditionOptionNodeDTO>().add(0, CategoryRightViewHolder.getLayoutId(), CategoryRightViewHolder::class.java, object : ConditionOptionClickListener{
            override fun onItemClick(data: ConditionOptionNodeDTO?, pos: Int) {
                if (rightIndex == pos) return

                if (rightIndex >= 0 && rightIndex < (rightAdapter?.getDataList()?.size ?:0)) {
                    rightAdapter?.getDataList()?.get(rightIndex)?.isSelected = false
                }
                rightAdapter?.getDataList()?.get(pos)?.isSelected = true
                rightAdapter?.notifyItemChanged(pos, pos)
                rightAdapter?.notifyItemChanged(rightIndex, rightIndex)
                rightIndex = pos
                updateLetterSections(data?.childList)
            }

        } ) ) }
        findViewById<RecyclerView>(ViewIds.rightRecyclerView)?.adapter = rightAdapter
        // Keeps the index bar in step with scrolling by choosing the last header at or before the
        // row just above the first visible one. Example with headers A at 0 and B at 4: first
        // visible row 6 gives getLetterIndexForPosition(5) = 1, so B is chosen.
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePos = manager.findFirstVisibleItemPosition()

                // 计算比当前 Item 更早出现的最近的一个字母
                val prevLetterPos = getLetterIndexForPosition(firstVisiblePos - 1)

                // Both -1 (no header that early, or no headers at all) and 0 select the first
                // letter.
                if (prevLetterPos <= 0) {
                    // 如果已经在最顶部了，强制定位到第一个
                    findViewById<GameSelectIndexBar>(ViewIds.indexBar)?.setChooseIndex(0)
                } else {
                    // 设置为比当前可见行更早的那个字母
                    findViewById<GameSelectIndexBar>(ViewIds.indexBar)?.setChooseIndex(prevLetterPos)
                }
            }
        })
        // Rows are typed by each entry's itemType, with 1 mapped to the title holder and 2 to the
        // item holder; only item rows get a click listener.
        itemAdapter = context?.let { RecyclerViewAdapter(it, ItemViewHolderFactory<TypeEntry<*>> { data, pos -> getItemType2(data, pos) }.add(
            1,
            SelectHeroTitleHolder.layoutId, SelectHeroTitleHolder::class.java
        ).add(2, SelectHeroItemHolder.layoutId, SelectHeroItemHolder::class.java, object : SelectHeroItemListener{
            // Toggles the clicked node and redraws its row. It then copies the new value to every
            // third-level node in optionTree with the same valueId, so one option listed under
            // several categories stays in step.
            override fun onOptionClick(optionNodeDTO: ConditionOptionNodeDTO, currentSelected: Boolean, pos: Int) {
                optionNodeDTO.isSelected = !optionNodeDTO.isSelected
                itemAdapter?.notifyItemChanged(pos, pos)
                optionTree?.forEach { cat1 ->
                    cat1.childList?.forEach { cat3 ->
                        cat3.childList?.forEach { game ->
                            if (game.valueId == optionNodeDTO.valueId) {
                                game.isSelected = optionNodeDTO.isSelected // 同步内存状态
                            }
                        }
                    }
                }
            }

        }) ) }
        // With stable ids on, RecyclerView relies on item ids to match rows across updates.
        itemAdapter?.setHasStableIds(true)
        findViewById<RecyclerView>(ViewIds.itemRecyclerView).adapter = itemAdapter
    }

    /**
     * Stores the tree and listener, fills the left list, then fills the right list and item list
     * from the selected left node.
     */
    fun setOptions(conditionOptionTree: List<ConditionOptionNodeDTO>?, menuClickListener: SelectedOptionGroupListener?) {
        optionTree = conditionOptionTree
        clickListener = menuClickListener
        if (conditionOptionTree != null) {
            leftAdapter?.addAll(conditionOptionTree)
            leftIndex = findSelectedIndex(conditionOptionTree)
            // An empty tree makes getOrNull return null, so the method stops here and leaves the
            // right and item lists untouched.
            val firstItem = conditionOptionTree.getOrNull(leftIndex) ?: return
            rightAdapter?.addAll(firstItem.childList)
            rightIndex = findSelectedIndex(firstItem.childList)
            val sencondSelectedItem = firstItem.childList?.getOrNull(rightIndex)
            updateLetterSections(sencondSelectedItem?.childList)
        }
    }

    /**
     * Clears isSelected on every third-level node but leaves the left and right row flags alone,
     * then redraws the whole item list.
     */
    fun clearSelection() {
        optionTree?.forEach { cat1 ->
            cat1.childList?.forEach { cat3 ->
                cat3.childList?.forEach { game ->
                    game.isSelected = false
                }
            }
        }
        itemAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns the index, in letterIndexMap order, of the last header whose position is at or below
     * pos, or -1 when pos comes before the first header or the map is empty. Example with headers
     * at 0, 3 and 9: pos 9 gives 2 and pos 2 gives 0.
     */
    fun getLetterIndexForPosition(pos: Int): Int {
        var index = 0
        for (entry in letterIndexMap.entries) {
            if (pos < entry.value) {
                return index - 1
            }
            index++
        }
        return if (index >= letterIndexMap.size) index - 1 else index
    }

    /**
     * Returns the last index whose node is selected, or 0 when none is. A result of 0 also marks
     * the first node selected, so a list with nothing selected highlights its first entry. A null
     * or empty list returns 0 and changes nothing.
     */
    fun findSelectedIndex(list: List<ConditionOptionNodeDTO>?): Int {
        var selectedIndex = 0
        list?.forEachIndexed { index, item ->
            if (item.isSelected) {
                selectedIndex = index
            }
        }
        if (selectedIndex == 0) list?.firstOrNull()?.isSelected = true
        return selectedIndex
    }

    /**
     * Groups the nodes by firstChar in first-seen order. For each non-null letter it records the
     * header position, appends a type 1 header followed by that letter's nodes as type 2, and
     * passes the letters to the index bar. Nodes with a null firstChar are left out. Example:
     * firstChar B, A, B gives rows [B, B1, B2, A, A1] with B at 0 and A at 3.
     */
    fun updateLetterSections(category5ConditionOption: List<ConditionOptionNodeDTO>?) {
        val allItems = mutableListOf<TypeEntry<*>>()
        letterIndexMap.clear()
        val flattenedList = mutableListOf<ConditionOptionNodeDTO>()
        val letters = mutableListOf<String>()
        category5ConditionOption?.let{ list ->
            // 1. 使用 LinkedHashMap 按字母分组
            val grouped = LinkedHashMap<String?, MutableList<ConditionOptionNodeDTO>>()
            list.forEach { game ->
                val letter = game.firstChar
                grouped.getOrPut(letter){ mutableListOf()}.add(game)
            }
            // 2. 生成 UI 数据流
            grouped.entries.forEach { entry ->
                entry.key?.let { letter ->
                    letters.add(letter)
                    // The list size before the header is appended is the header's own index.
                    letterIndexMap.put(letter, flattenedList.size)
                    entry.value.forEach { item -> item.firstChar = entry.key }
                    addLetterSection(flattenedList, entry)
                }
            }
        }

        allItems.addAll(flattenedList.toTypeEntries())
        findViewById<GameSelectIndexBar>(ViewIds.indexBar).setLetters(letters.toTypedArray())
        // The adapter is always emptied, so a category with no rows shows an empty list.
        itemAdapter?.clear()
        if (allItems.isNotEmpty()) {
            itemAdapter?.addAll(allItems)
        }
    }

    /**
     * Returns the item-list position of the letter's header, or -1 when the current list has no
     * such letter.
     */
    fun getPositionForLetter(letter: String): Int {
        return letterIndexMap.get(letter)?: -1
    }

    /**
     * A touched letter scrolls the item list to its header; any running fling is stopped first so
     * it cannot carry the list past the target.
     */
    private fun setupIndexBar() {
        findViewById<GameSelectIndexBar>(ViewIds.indexBar).setOnIndexBarTouchListener(object : GameSelectIndexBar.OnLetterSelectListener{
            override fun onLetterSelected(letter: String) {
                val pos = getPositionForLetter(letter)
                Logger3.d("GAME_SELECT", "onLetterChange:$letter, pos:$pos")
                if (pos >= 0) {
                    findViewById<RecyclerView>(ViewIds.itemRecyclerView).stopScroll()
                }
                findViewById<RecyclerView>(ViewIds.itemRecyclerView)?.layoutManager?.scrollToPosition(pos)
            }

        })
    }

    /**
     * The header is a fresh node carrying only type 1 and the letter as its name. The letter's
     * nodes are relabelled type 2 in place, so the same objects sit in optionTree and the item
     * list.
     */
    private fun addLetterSection(
        mutableList: MutableList<ConditionOptionNodeDTO>,
        entries: Map.Entry<String?, List<ConditionOptionNodeDTO>>
    ) {
        mutableList.add(ConditionOptionNodeDTO().apply {
            type = 1
            name = entries.key
        })
        entries.value.forEach { it.type = 2 }
        mutableList.addAll(entries.value)
    }

    private fun List<ConditionOptionNodeDTO>?.toTypeEntries(): List<TypeEntry<*>> {
        val uiItems = mutableListOf<TypeEntry<*>>()
        this?.forEach { item -> uiItems.add(item.toTypeEntry()) }
        return uiItems
    }

    /**
     * Picks the view type from the entry's itemType, which selects the holder registered under 1
     * or 2.
     */
    private fun getItemType2(list: List<TypeEntry<*>>, index: Int): Int {
        return list[index].itemType
    }
    /**
     * Walks optionTree two levels down and keeps the selected nodes. distinctBy then drops repeats
     * by valueId, keeping the first, before the listener gets the list. A null tree yields an
     * empty list.
     */
    fun notifySelectedResult() {
        clickListener?.onSelected(mutableListOf<ConditionOptionNodeDTO>().apply {
            addAll(optionTree
                ?.flatMap {  cat1 -> cat1.childList?: emptyList() }      // 提取三级分类
                ?.flatMap { cat3 -> cat3.childList?: emptyList() }      // 提取最终的游戏节点
                ?.filter { it.isSelected }?: emptyList<ConditionOptionNodeDTO>())
        }.distinctBy { it.valueId })
    }
}
