/*
 * Binds one category tab. It shows the category name and styles the tab as selected or normal by
 * comparing its adapter position with the listener's current item. After a delayed visibility
 * signal, it reports exposure through the goods tab listener with the bound data and item
 * position.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.gallafen.mall.stat.LogViewHolder

class TabViewHolder(itemView: View) : LogViewHolder<GoodsCategoryBean>(itemView) {

  private val itemText = helper.findView(R.id.txt) as TextView
  private val selectIcon = helper.findView(R.id.indicator_view) as ImageView

  private fun changeSelect() {
    // A listener that is not a TabEventListener leaves every tab in the normal style.
    val listener = listener as? RecyclerTabLayout.TabEventListener<*>
    if (listener != null && adapterPosition == listener.currentItem) {
      itemText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.tab_text_selected, null))
      itemText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
      // Both branches set the same 14 dp size, text color, typeface and indicator visibility, so a
      // recycled view keeps none of the old styling.
      itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
      selectIcon.visibility = View.VISIBLE
    } else {
      itemText.setTextColor(ResourcesCompat.getColor(context.resources, R.color.tab_text_normal, null))
      itemText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
      itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
      selectIcon.visibility = View.GONE
    }
  }

  /**
   * Exposure is reported only when the listener and the bound data are both non-null.
   */
  override fun onVisibleToUserDelay() {
    super.onVisibleToUserDelay()
    (listener as GoodsRecyclerTabLayout<*>.GoodsTabEventListener?)?.exposure(data ?: return, itemPosition)
  }

  override fun onBindData(data: GoodsCategoryBean?) {
    super.onBindData(data)
    itemText.text = data?.name
    // Selection is recomputed on every bind because a recycled view may have been selected at
    // another position.
    changeSelect()
  }

  companion object {
    
    val LAYOUT: Int = R.layout.goods_list3_layout_item_tab
  }
}
