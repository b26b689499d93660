/*
 * Binds a tab title in the lineup tab strip. The title is styled as selected when its adapter
 * position equals the current item of the RecyclerTabLayout.TabEventListener set as the adapter
 * listener.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.library.base.util.DeviceUtils
import res.Colors
import res.Ids
import res.Layouts

class LineupTabViewHolder(itemView: View) : LogViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        private val LAYOUT = Layouts.goodsListLineupItemTablayout

        fun getLayoutId(): Int = LAYOUT
    }

    private var itemText: TextView = helper.b(Ids.tabTitleText) as TextView
    /**
     * The value is converted once per holder, so each bind reuses the same 12dp right padding.
     */
    private val dp12: Int = DeviceUtils.dpToPx(context, 12f)

    override fun onBindData(data: ConditionOptionNodeDTO?) {
        super.onBindData(data)
        itemText.setPadding(0, 0, dp12, 0)
        itemText.text = data?.name
        // Styling runs on every bind after the text is set. This way a recycled holder takes the
        // style of its new position, not the one it had before.
        changeSelect()
    }

    private fun changeSelect() {
        // If there is no such listener, every tab is drawn in the normal style. Both branches set
        // 12sp, so only the color and the weight mark the selected tab.
        val l = listener as? RecyclerTabLayout.TabEventListener<*>
        if (l != null && adapterPosition == l.currentItem) {
            itemText.setTextColor(ResourcesCompat.getColor(context.resources, Colors.tabTextSelected, null))
            itemText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            itemText.textSize = 12f
        } else {
            itemText.setTextColor(ResourcesCompat.getColor(context.resources, Colors.tabTextNormal, null))
            itemText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            itemText.textSize = 12f
        }
    }
}
