/*
 * Renders one favorites tab title and styles it as selected or unselected. It looks up the bound
 * listener as a RecyclerTabLayout.TabEventListener and compares that listener's currentItem with
 * this holder's adapter position.
 */
package com.gallafen.mall.favorite.holder

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.favorite.model.FavTabBean
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterResIds

class FavTabHolder(itemView: View) : LogViewHolder<FavTabBean>(itemView) {
    private val tabText = helper.getView(UserCenterIds.tabTitle) as TextView

    /**
     * If the listener is missing or is not a TabEventListener, the tab is always drawn in the
     * unselected style.
     */
    fun selectedChange() {
        val tabEventListener = listener as? RecyclerTabLayout.TabEventListener<*>
        if (tabEventListener != null && adapterPosition == tabEventListener.currentItem){
            tabText.setTextColor(ResourcesCompat.getColor(context.resources,UserCenterResIds.tabSelectedColor,null))
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
        }else{
            tabText.setTextColor(ResourcesCompat.getColor(context.resources,UserCenterResIds.tabNormalColor,null))
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
        }
    }
    override fun onBindData(data: FavTabBean?) {
        super.onBindData(data)
        data?.let {
            // A count of 0 shows only the name. Otherwise the count is appended with no separator;
            // for example, tabName "商品" with num 3 shows "商品3".
            if (it.num == 0) tabText.text = it.tabName
            else tabText.text = it.tabName + it.num
        }
        // Runs even when data is null, so a rebind still refreshes the selected style.
        selectedChange()
    }
}
