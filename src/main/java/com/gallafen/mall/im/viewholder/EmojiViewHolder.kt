/*
 * Binds one emoji item: loads its image from url and shows its name. On a click it passes the
 * view, the adapter's data list, the adapter position and the item to the listener, cast to
 * OnItemClickListener.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class EmojiViewHolder(itemView: View) : LogViewHolder<EmojiInfo>(itemView) {
    /**
     * Both views are looked up once in init and reused on every bind.
     */
    private val emojiImageView: AppCompatImageView
    private val emojiTitleView: AppCompatTextView

    init {
        emojiImageView = itemView.findViewById(ResourceIds.emojiImage)
        emojiTitleView = itemView.findViewById(ResourceIds.emojiTitle)
    }

    override fun onBindData(info: EmojiInfo?) {
        super.onBindData(info)
        // The listener is set again on each bind so the lambda captures the current info, not data
        // from an earlier bind.
        itemView.setOnClickListener { v ->
            (listener as OnItemClickListener<EmojiInfo?>?)?.onItemClicked(v, getDataList(), getAdapterPosition(), info)
        }

        ImageUtils.displayImageWithOptions(emojiImageView, info?.url)
        emojiTitleView.text = info?.name
    }


    companion object {
        private val LAYOUT_ID = LayoutIds.emojiItem
        val layoutId: Int
            get() {
                return LAYOUT_ID
            }
    }
}
