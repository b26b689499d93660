/*
 * Binds the expand, collapse and view-all command cell of the goods option list. It also offers a
 * static helper that scrolls an option group so its folded part fits in view. The bind picks the
 * label and arrow from moreCellType and forwards clicks to an OnMoreClickListener. The helper
 * measures the group's first FOLD_GRID_CELL_COUNT inner-grid cells against the outer list's
 * content area and posts a scroll to its LinearLayoutManager.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.bean.GoodsOptionBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import res.Ids
import res.Layouts

/**
 * [GoodsOptionBean.isMoreCell] 为 true 时的命令按钮：展开/收起（[MORE_TYPE_EXPAND]/[MORE_TYPE_COLLAPSE]）、
 * 查看全部（[MORE_TYPE_VIEW_ALL]）。
 */
class MoreTagViewHolder(itemView: View) : ItemViewHolder<GoodsOptionBean>(itemView) {

    companion object {
        @JvmField
        val LAYOUT_ID = Layouts.goodsListItemMoreTag

        const val MORE_TYPE_EXPAND = 1
        const val MORE_TYPE_VIEW_ALL = 2
        const val MORE_TYPE_COLLAPSE = 3

        /**
         * 组未完整可见时滚动列表，使组内前 [FOLD_GRID_CELL_COUNT] 个子项的底边与列表内容区底边对齐；
         * 已完整可见则不滚动。无法算出子项底边或组顶部超出内容区时，组顶部对齐。
         */
        @JvmStatic
        fun scrollGroupFullyVisible(groupItemView: View, adapterPosition: Int) {
            // The method returns without scrolling if the group's parent is not a RecyclerView
            // with a LinearLayoutManager, or if the position is NO_POSITION.
            val rv = groupItemView.parent as? RecyclerView ?: return
            val lm = rv.layoutManager as? LinearLayoutManager ?: return
            if (adapterPosition == RecyclerView.NO_POSITION) return

            val contentBottomInRv = rv.height - rv.paddingBottom
            val groupTopInRv = groupItemView.top

            // groupBottomInRv ends up as the distance from the group's top to the lowest bottom
            // among its first cells. It stays -1 when there is no grid, no cell is laid out, or
            // the grid is not inside groupItemView.
            val innerGrid = groupItemView.findViewById<RecyclerView>(Ids.tvTagGroupFlex)
            var groupBottomInRv = -1
            if (innerGrid != null) {
                // childCount counts only the grid's attached children, so fewer than nine cells
                // may be measured.
                val cellCount = minOf(FOLD_GRID_CELL_COUNT, innerGrid.childCount)
                var firstNineBottomInItem = -1
                for (i in 0 until cellCount) {
                    firstNineBottomInItem = maxOf(firstNineBottomInItem, innerGrid.getChildAt(i).bottom)
                }
                if (firstNineBottomInItem >= 0) {
                    var gridTopInItem = innerGrid.top
                    // Cell bottoms are relative to the grid. The grid's top and each ancestor's
                    // top up to groupItemView are added to get an offset inside the item.
                    var p: View? = innerGrid.parent as? View
                    while (p != null && p !== groupItemView) {
                        gridTopInItem += p.top
                        p = p.parent as? View
                    }
                    if (p === groupItemView) {
                        groupBottomInRv = gridTopInItem + firstNineBottomInItem
                    }
                }
            }

            var target = 0
            // Example: a height of 1000, top padding 0 and bottom padding 100 give contentBottom
            // 900. With a group top of 600 and a cell bottom of 500, the sum is 1100, which is
            // more than 900. So target is 900-0-500=400, which puts the cells' bottom at the
            // content bottom. A sum of 850 would return without scrolling.
            if (groupBottomInRv >= 0 && groupTopInRv >= rv.paddingTop) {
                if (groupTopInRv + groupBottomInRv <= contentBottomInRv) return
                // If the cells are taller than the content area, target clamps to 0, which
                // top-aligns the group as in the fallback case.
                target = (contentBottomInRv - rv.paddingTop - groupBottomInRv).coerceAtLeast(0)
            }
            // Posting moves the scroll to the view's message queue, so it runs after this call
            // returns.
            groupItemView.post { lm.scrollToPositionWithOffset(adapterPosition, target) }
        }

        private const val FOLD_GRID_CELL_COUNT = 9
    }

    interface OnMoreClickListener {
        fun onMoreClick(data: GoodsOptionBean, position: Int)
    }

    private val tvMoreText: TextView = itemView.findViewById(Ids.tvMoreText)
    private val ivMoreArrow: ImageView = itemView.findViewById(Ids.ivMoreArrow)

    override fun onBindItemData(data: GoodsOptionBean?) {
        super.onBindItemData(data)
        if (data == null || !data.isMoreCell) return
        when (data.moreCellType) {
            MORE_TYPE_VIEW_ALL -> {
                tvMoreText.text = "查看全部"
                ivMoreArrow.rotation = -90f
            }
            MORE_TYPE_COLLAPSE -> {
                tvMoreText.text = "收起"
                ivMoreArrow.rotation = 180f
            }
            else -> {
                // MORE_TYPE_EXPAND 或其他情况
                tvMoreText.text = "更多"
                ivMoreArrow.rotation = 0f
            }
        }
        // Clicks are ignored unless the adapter listener implements OnMoreClickListener. The node
        // sent is the one captured at this bind.
        itemView.setOnClickListener {
            val l = listener as? OnMoreClickListener ?: return@setOnClickListener
            l.onMoreClick(data, itemPosition)
        }
    }
}
