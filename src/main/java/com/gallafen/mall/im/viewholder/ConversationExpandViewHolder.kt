/*
 * Binds the conversation list row that shows an expand tip, and reports taps on the tip to the
 * listener as a conversation click with the bound ConversationInfo and the item position.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds

class ConversationExpandViewHolder(itemView: View) : LogViewHolder<ConversationInfo>(itemView) {

    private val expandTipsTextView = itemView.findViewById<TextView>(ResourceIds.tvExpandTips)

    companion object {
        private val LAYOUT_ID: Int = LayoutIds.conversationExpand

        @Suppress("unused")
        val layoutId: Int
            get() = LAYOUT_ID
    }

    override fun onBindData(data: ConversationInfo?) {
        super.onBindData(data)

        // Taps are ignored when data is null or the listener is null. A non-null listener of
        // another type makes the cast throw.
        expandTipsTextView.setOnClickListener {
            (listener as ConversationItemListener?)?.onConversationClick(it, data ?: return@setOnClickListener, itemPosition)
        }

    }
}
