/*
 * Binds one active filter tag by showing its display text and sending taps on the remove icon to
 * the adapter's item click listener, along with the list, position and item.
 */
package com.gallafen.mall.goodslist3.vh.filter

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.bean.filter.FilterDisplayItem
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class GoodsListTopFilterItemViewHolder(itemView: View): LogViewHolder<FilterDisplayItem>(itemView) {



    private val optionNameTextView by lazy { itemView.findViewById<TextView>(ResourceIdsBlockOne.optionName) }
    private val removeImageView by lazy { itemView.findViewById<View>(ResourceIdsBlockOne.removeImage) }


    override fun onBindData(data: FilterDisplayItem?) {
        super.onBindData(data)
        val tagText = data?.displayText ?: ""
        // Text longer than 25 characters is cut. A 30-character tag shows its first 25 characters
        // followed by "…". Null data shows an empty string.
        optionNameTextView.text = if (tagText.length > MAX_TAG_TEXT_LENGTH) {
            tagText.take(MAX_TAG_TEXT_LENGTH) + "…"
        } else {
            tagText
        }
        // The listener is re-set on every bind, so each tap reports the item and position bound at
        // that moment.
        removeImageView.setOnClickListener {
            (listener as OnItemClickListener<FilterDisplayItem>?)?.onItemClicked(it, dataList, bindingAdapterPosition, data)
        }
    }


    companion object{
        private const val MAX_TAG_TEXT_LENGTH = 25
        val LAYOUT_ID = ResourceIdsBlockTwo.goodsListTopFilterItemLayout
    }



}
