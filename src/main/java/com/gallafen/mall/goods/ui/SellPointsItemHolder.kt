/*
 * Binds a single GoodsTag to a list item by writing its tagName into the tvSellPoint TextView;
 * getLayout supplies the itemSellPoints layout that the holder expects.
 */
package com.gallafen.mall.goods.ui

import android.view.View
import android.widget.TextView
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class SellPointsItemHolder(itemView: View) :
    ItemViewHolder<GoodsListBean.GoodsTag>(itemView) {

    override fun setData(data: GoodsListBean.GoodsTag?) {
        super.setData(data)
        // A null item returns after the base call, leaving the previous text in place.
        if (data == null) {
            return
        }

        val tag = getHelper().getView<TextView>(GoodsViewIds.tvSellPoint)
        tag?.text = data.tagName
    }

    companion object {

        private val LAYOUT: Int = GoodsLayouts.itemSellPoints

        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
