/*
 * A horizontal strip that lists the active search conditions as removable chips, plus a button
 * that clears them all. setData turns the condition map into FilterDisplayItem rows for the
 * adapter. Tapping a chip reports it to the FilterListener according to its subtype, then drops it
 * from the adapter locally. A touch listener on the RecyclerView claims horizontal drags from the
 * parent, so the strip can scroll inside a container that scrolls the other way.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.vh.filter.GoodsListTopFilterItemViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import goodslist.filter.FilterListener
import kotlin.math.abs

/**
 * 顶部的条件筛选条件列表
 */
class GoodsListTopFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 滤除
     */
    private var removeListener: FilterListener? = null

    fun setRemoveListener(listener: FilterListener?) { removeListener = listener }

    /**
     * 滤除全部按钮
     */
    private val removeAllFilterView: View by lazy { findViewById(ResourceIdsBlockOne.removeAllFilterView) }

    private val adapterFactory: ItemViewHolderFactory<FilterDisplayItem> by lazy {
        // Every item maps to view type 0, the only type registered below, so all items use
        // GoodsListTopFilterItemViewHolder.
        val factory = ItemViewHolderFactory<FilterDisplayItem> { _, _ -> 0 }
        factory.add(
            0,
            GoodsListTopFilterItemViewHolder.LAYOUT_ID,
            GoodsListTopFilterItemViewHolder::class.java,
            object : OnItemClickListener<FilterDisplayItem> {
                override fun onItemClicked(
                    view: View?,
                    observableList: IObservableList<*>?,
                    position: Int,
                    itemData: FilterDisplayItem?
                ) {
                    if (itemData != null) {
                        handleFilterItemRemoval(itemData, position)
                    }
                }
            }
        )
        return@lazy factory
    }

    private val recyclerViewAdapter: RecyclerViewAdapter<FilterDisplayItem> by lazy {
        RecyclerViewAdapter(context, adapterFactory)
    }


    init {
        // Inflation has to happen first, because the lazy removeAllFilterView and the findViewById
        // calls below look up views in this layout.
        LayoutInflater.from(context).inflate(ResourceIdsBlockTwo.goodsListTopFilterView, this, true)
        orientation = HORIZONTAL

        val recyclerView = findViewById<RecyclerView>(ResourceIdsBlockOne.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter

        // 添加滑动冲突处理
        setupHorizontalScrollConflictHandler(recyclerView)

        // 滤除全部
        removeAllFilterView.setOnClickListener {
            // Clearing everything is left to the listener; the adapter itself is not emptied here.
            removeListener?.removeAll()
        }
    }

    /**
     * 处理筛选条件项的移除操作
     */
    private fun handleFilterItemRemoval(filterItem: FilterDisplayItem, position: Int) {
        // The listener is told which item was dismissed, through the method that matches its
        // subtype. A null listener skips the call.
        when (filterItem) {
            is FilterDisplayItem.SingleFilterGroup -> {
                removeListener?.addSingleFilterGroup(filterItem)
            }
            is FilterDisplayItem.MultiFilterOption -> {
                removeListener?.addMultiFilterOption(filterItem)
            }
        }
        // Removal runs even without a listener, so the chip leaves the strip without waiting for
        // new data through setData.
        recyclerViewAdapter.remove(position)
    }

    /**
     * 设置水平滑动冲突处理
     */
    private fun setupHorizontalScrollConflictHandler(recyclerView: RecyclerView) {
        // The closure shares the start point and the direction flag across all events of one
        // gesture.
        var startX = 0f
        var startY = 0f
        var isHorizontalScroll = false

        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(
                rv: RecyclerView,
                e: MotionEvent
            ): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = e.x
                        startY = e.y
                        isHorizontalScroll = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Deltas are measured from the ACTION_DOWN point, not from the previous
                        // move.
                        val deltaX = abs(e.x - startX)
                        val deltaY = abs(e.y - startY)

                        // 如果还没有确定滑动方向
                        if (!isHorizontalScroll && (deltaX > 10 || deltaY > 10)) {
                            // 判断是否为水平滑动
                            isHorizontalScroll = deltaX > deltaY && deltaX > 10

                            // The threshold is 10 px. A move of dx 15, dy 5 marks the gesture
                            // horizontal. A move of dx 5, dy 15 leaves the flag false, so later
                            // moves in the same gesture are checked again.
                            if (isHorizontalScroll) {
                                // 水平滑动时，禁止父级拦截
                                rv.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    }
                    // On release or cancel the parent may intercept again, ready for the next
                    // gesture.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 重置状态
                        rv.parent?.requestDisallowInterceptTouchEvent(false)
                        isHorizontalScroll = false
                    }
                }
                // Returning false leaves every event to the RecyclerView; this listener only
                // steers the parent.
                return false // 不拦截事件，让RecyclerView正常处理
            }
        })
    }

    /**
     * 设置数据显示
     * @param data 筛选条件数据
     * @param optionList 筛选条件选项列表
     * @param priceGroupKeys 价格筛选条件key集合
     */
    fun setData(
        data: Map<String, SearchConditionDTO>,
        optionList: List<SearchCondition>?,
        priceGroupKeys: Set<String> = emptySet()
    ) {
        // Entries are reversed from the map's own iteration order, so an insertion-ordered map
        // shows its last condition first. One entry can yield several display items, and an empty
        // map yields an empty list.
        val conditionsList = mutableListOf<FilterDisplayItem>()

        // 按照数据的逆序处理条件
        data.entries.reversed().forEach { (columnName, condition) ->
            val displayItems = FilterDisplayItem.fromSearchCondition(
                columnName, condition, optionList, priceGroupKeys
            )
            conditionsList.addAll(displayItems)
        }

        recyclerViewAdapter.setAll(conditionsList)
    }

}
