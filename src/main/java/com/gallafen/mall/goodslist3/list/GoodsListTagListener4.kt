/*
 * Tags each goods-list item view created under this listener with the fixed string "goodList",
 * after the parent callback has run.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.SimpleViewHolderLifeCycleListener

class GoodsListTagListener4 : SimpleViewHolderLifeCycleListener<GoodsListBean>() {
    override fun onCreatedView(viewHolder: ItemViewHolder<GoodsListBean>?) {
        super.onCreatedView(viewHolder)
        // Safe calls skip a null holder or a null item view.
        viewHolder?.itemView?.tag = "goodList"
    }
}
