/*
 * Binds any message by showing a fixed placeholder string in its text view, without using the
 * message data.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.viewmodel.MessageVo

class UnknownChatChatViewHolder(itemView: View) : BaseMessageChatViewHolder<String?>(itemView) {
    private var textView: TextView? = null
    override fun bindChildChatData(data: MessageVo<String?>?) {
        textView?.text = "[该消息不支持展示]"
    }

    init {
        textView = itemView.findViewById(ResourceIds.textContent)
    }
}
