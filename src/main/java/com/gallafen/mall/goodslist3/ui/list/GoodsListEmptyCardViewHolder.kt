/*
 * Holds an empty placeholder card in the goods list, with the layout id exposed through getLayout.
 * Once the card has been visible past the base class delay, it reports an exposure to its
 * ExposureListener.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.stat.LogViewHolder

class GoodsListEmptyCardViewHolder(itemView: View) : LogViewHolder<String>(itemView) {

    companion object {
        private val LAYOUT: Int = ResourceIdsBlockTwo.H

        fun getLayout(): Int {
            return LAYOUT
        }
    }


    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as ExposureListener?)?.onExposure()
    }
}
