/*
 * Builds the RecyclerView adapter for hot option items and picks a layout from each item's lines
 * value: 1 uses the text layout and 2 the flow layout. Both types are bound by
 * GoodsList3HotOptionViewHolder with the same optional listener.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.content.Context

import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

internal fun createAdapter(
  context: Context,
  listener: GoodsHotOptionListener?,
): RecyclerViewAdapter<GoodsHotOptionBean> {
  val factory = ItemViewHolderFactory<GoodsHotOptionBean> { items, index ->
    items[index].lines
  }
  factory.add(
    1,
    R.layout.goods_list3_layout_item_hot_option_text,
    GoodsList3HotOptionViewHolder::class.java,
    listener,
  )
  factory.add(
    2,
    R.layout.goods_list3_layout_item_hot_option_flow,
    GoodsList3HotOptionViewHolder::class.java,
    listener,
  )
  return RecyclerViewAdapter(context, factory)
}
