/*
 * Holds a divider row that binds no item data and uses one fixed layout with no margins.
 */
package com.gallafen.mall.message.ui

import android.view.View
import com.gallafen.mall.message.LayoutRes2
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class DividerViewHolder(itemView: View) : ItemViewHolder<BizMessageItem>(itemView) {
    companion object {
        val LAYOUT: Int = LayoutRes2.divider_without_margin

        /**
         * Returns the same id as LAYOUT, for callers that need a function.
         */
        fun getLayout(): Int = LAYOUT
    }

}
