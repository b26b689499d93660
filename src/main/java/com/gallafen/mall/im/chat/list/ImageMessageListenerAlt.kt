/*
 * Image message handler that sends deletes to the fragment's unread user list handling and retries
 * to the chat view model's avatar long-click handling.
 */
package com.gallafen.mall.im.chat.list

import androidx.fragment.app.FragmentActivity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.mall.im.viewholder.BaseConversationActionHandler
import logging.Logger2

class ImageMessageListenerAlt(
    private val fragment: ChatListFragment, info: ConversationInfo?, activity: FragmentActivity?
) : BaseConversationActionHandler<MessageImageData>(info, activity) {
    override fun onMessageDelete(messageInfo: MessageInfo?) {
        Logger2.info("onUnread text ==");
        // Only a non-null message reaches the fragment; a null one is logged and then dropped.
        messageInfo?.let {
            fragment.onUnreadUserList(it)
        }
    }

    override fun onMessageRetry(message: MessageInfo?) {
        // Unlike the delete path, this forwards null messages as they are.
        fragment.chatViewModel.onAvatarLongClick(message)
    }
}
