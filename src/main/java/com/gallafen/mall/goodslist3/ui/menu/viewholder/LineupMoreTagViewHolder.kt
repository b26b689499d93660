/*
 * Binds a command cell in the lineup option list. When the bound node is a more cell, its
 * moreCellType chooses the label and the arrow rotation. A click passes the node and its position
 * to an OnMoreTagClickListener set as the adapter listener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import kotlin.jvm.JvmField
import res.Ids
import res.Layouts

/**
 * [ConditionOptionNodeDTO.isMoreCell] 为 true 时的命令按钮：展开/收起/查看全部。
 */
class LineupMoreTagViewHolder(itemView: View) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        @JvmField
        val LAYOUT_ID = Layouts.goodsListItemMoreTag

        /**
         * onBindItemData has no branch of its own for type 1, so it is shown by the else case, the
         * same as any unknown value.
         */
        const val MORE_TYPE_EXPAND = 1
        const val MORE_TYPE_VIEW_ALL = 2
        const val MORE_TYPE_COLLAPSE = 3
    }

    private val tvMoreText: TextView = itemView.findViewById(Ids.tvMoreText)
    private val ivMoreArrow: ImageView = itemView.findViewById(Ids.ivMoreArrow)

    interface OnMoreTagClickListener {
        fun onMoreTagClick(data: ConditionOptionNodeDTO, position: Int)
    }

    override fun onBindItemData(data: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        // A null node or a node that is not a more cell returns before any view or the click
        // listener is touched.
        if (data == null || !data.isMoreCell) return
        when (data.moreCellType) {
            MORE_TYPE_VIEW_ALL -> {
                tvMoreText.text = "查看全部"
                // The arrow turns -90 degrees for view-all and 180 degrees for collapse, and stays
                // at 0 (the layout's orientation) in the else case.
                ivMoreArrow.rotation = -90f
            }
            MORE_TYPE_COLLAPSE -> {
                tvMoreText.text = "收起"
                ivMoreArrow.rotation = 180f
            }
            else -> {
                tvMoreText.text = "更多"
                ivMoreArrow.rotation = 0f
            }
        }
        // The lambda captures the node from this bind. If the adapter listener is not an
        // OnMoreTagClickListener, the click does nothing.
        itemView.setOnClickListener {
            val l = listener as? OnMoreTagClickListener ?: return@setOnClickListener
            l.onMoreTagClick(data, itemPosition)
        }
    }
}
