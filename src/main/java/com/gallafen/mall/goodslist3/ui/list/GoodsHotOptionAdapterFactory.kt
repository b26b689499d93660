/*
 * Builds an adapter for GoodsHotOptionBean items, picking each item's view type from its lines
 * value and binding types 1 and 2 to separate layouts.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.content.Context
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import pb.LayoutIds

fun createAdapter(context: Context, listener: GoodsHotOptionListener?):RecyclerViewAdapter<GoodsHotOptionBean> {
    val factory = ItemViewHolderFactory<GoodsHotOptionBean> { list, position ->
        list[position].lines
    }
    // Both view types share one view holder class and receive the same, possibly null, listener.
    factory.add(1, LayoutIds.Z, GoodsList3HotOptionViewHolder::class.java, listener)
    factory.add(2, LayoutIds.a0, GoodsList3HotOptionViewHolder::class.java, listener)
    return RecyclerViewAdapter(context, factory)
}
