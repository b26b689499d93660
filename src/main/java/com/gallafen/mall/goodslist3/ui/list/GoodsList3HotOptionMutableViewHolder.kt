/*
 * Binds a search-tips result to a block made of a title, an icon and a nested list showing at most
 * the first 8 hot options. The nested adapter is built on the first bind and reused after that, so
 * later binds only swap its data. Its listener reads the item held in boundResult when each event
 * fires, so reports use the result bound at that moment.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView

/**
 * 维度筛选
 */
class GoodsList3HotOptionMutableViewHolder(itemView: View) : ItemViewHolder<GoodsSearchTipsResult>(itemView) {
    /**
     * Both layouts go through the same binding, so each must contain the title, icon and list ids
     * looked up below.
     */
    companion object {
        val LAYOUT = ResourceIdsBlockTwo.hotOptionLayout
        val LAYOUT_CARD = ResourceIdsBlockTwo.hotOptionCardLayout
    }

    private var adapter: RecyclerViewAdapter<GoodsHotOptionBean>? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Holds the latest result because the option listener is created only once; without it, events
     * would report the track and list size of the first bound item.
     */
    private var boundResult: GoodsSearchTipsResult? = null

    override fun onBindItemData(tipsResult: GoodsSearchTipsResult?) {
        super.onBindItemData(tipsResult)
        boundResult = tipsResult
        val conditionTitle = tipsResult?.hotCategoryConditionTitle
        // A null title hides both views explicitly, since a recycled holder may still show them
        // from an earlier bind.
        if (conditionTitle != null) {
            itemView.findViewById<TextView>(ResourceIdsBlockOne.hotOptionTitle).visibility = View.VISIBLE
            itemView.findViewById<AGImageView>(ResourceIdsBlockOne.hotOptionIcon).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ResourceIdsBlockOne.hotOptionTitle).text = conditionTitle.frontRgb
            ImageUtils.loadImage(itemView.findViewById<AGImageView>(ResourceIdsBlockOne.hotOptionIcon), conditionTitle.frontA)
            itemView.findViewById<TextView>(ResourceIdsBlockOne.hotOptionTitle).text = conditionTitle.frontRgb
        } else {
            itemView.findViewById<TextView>(ResourceIdsBlockOne.hotOptionTitle).visibility = View.GONE
            itemView.findViewById<AGImageView>(ResourceIdsBlockOne.hotOptionIcon).visibility = View.GONE
        }
        val recyclerView = helper.getView(ResourceIdsBlockOne.hotOptionList) as RecyclerView
        var theAdapter = this.adapter
        // The adapter is created and attached only when none exists yet; every later bind goes to
        // the else branch and reuses it.
        if (theAdapter == null) {
            theAdapter = createAdapter(
                context,
                object : GoodsHotOptionListener {
                    override fun onExposure(data: GoodsHotOptionBean, position: Int) {
                        // Reports the full option count rather than the displayed one, or 0 when
                        // the list is null, so 12 options show 8 rows but report 12.
                        listener.let {
                            (listener as GoodsHotOptionCallback?)?.onItemDetailClick(
                                boundResult?.track,
                                data,
                                itemPosition,
                                position,
                                boundResult?.hotCategoryConditionDTOList?.size ?: 0,
                            )
                        }
                    }

                    override fun onTimeout(data: GoodsHotOptionBean, position: Int) {
                        listener.let {
                            (listener as GoodsHotOptionCallback?)?.onItemClick(
                                boundResult?.track,
                                data,
                                itemPosition,
                                position,
                                boundResult?.hotCategoryConditionDTOList?.size ?: 0,
                            )
                        }
                    }
                },
            ).apply {
                setAll(tipsResult?.hotCategoryConditionDTOList?.take(8))
            }
            this.adapter = theAdapter
            recyclerView.adapter = theAdapter
        } else {
            // Rebinding replaces the rows with this result's first 8 options and keeps the
            // existing adapter and listener.
            theAdapter.setAll(tipsResult?.hotCategoryConditionDTOList?.take(8))
        }
    }
}
