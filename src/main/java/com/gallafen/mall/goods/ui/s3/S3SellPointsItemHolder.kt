/*
 * Shows one sell-point tag as a single text line made of valueInfo directly followed by tagName.
 */
package com.gallafen.mall.goods.ui.s3

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class S3SellPointsItemHolder(itemView: View) : ItemViewHolder<GoodsListBean.GoodsTag>(itemView) {

    companion object {
        private val LAYOUT: Int = GoodsLayouts.item_s3_sell_points
        fun getLayoutId(): Int {
            return LAYOUT
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setData(data: GoodsListBean.GoodsTag?) {
        super.setData(data)
        // A null tag returns early, so the view keeps whatever text it was last bound with.
        if(data == null) return
        val displayName = helper.getView(GoodsViewIds.sell_point_text) as TextView?
        if (displayName != null) {
            // The background is cleared on every bind.
            displayName.setBackground(null)
            // A null valueInfo becomes "", and no separator is added, so valueInfo "12" with
            // tagName "Skins" shows "12Skins".
            displayName.text = (data.valueInfo ?: "") + data.tagName

        }
    }

}
