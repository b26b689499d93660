/*
 * Binds the "add image" tile of a square image grid; each bind only updates the label that shows
 * how many images may be selected.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardSquareImage
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * 添加图片卡片
 */
class CommonCardSquareImageAddItemHolder(view: View)
    : ItemViewHolder<CommonCardSquareImage>(view) {
    companion object {
        private val LAYOUT = LayoutIds.commonCardSquareImageAddItem
        val layout: Int
            get() = LAYOUT
    }
    private val maxSize = itemView.findViewById<View>(ResourceIds.maxSize) as TextView
    override fun onBindItemData(image: CommonCardSquareImage?) {
        super.onBindItemData(data)
        // Falls back to 8 when the item or its maxSelectSize is null.
        val size = image?.maxSelectSize ?: 8
        maxSize.text = "" + size + ""
    }
}
