/*
 * Image message handler that routes conversation actions to ChatListFragment and its view models.
 * Deletes go to the unread user list handling and retries to the avatar long-click handler. Popup
 * requests go to the fragment's popup menu, and forwards go to the view model's showPic with the
 * message id.
 */
package com.gallafen.mall.im.chat.list

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.mall.im.viewholder.BaseConversationActionHandler
import com.gallafen.mall.im.widget.PopupMenuType
import logging.Logger2

class ImageMessageMenuListener(
    private val fragment: ChatListFragment, info: ConversationInfo?, activity: FragmentActivity?
) : BaseConversationActionHandler<MessageImageData>(info, activity) {
    override fun onMessageDelete(messageInfo: MessageInfo?) {
        Logger2.info("onUnread text ==");
        // A null message is logged and skipped, so the fragment is only called with a real
        // message.
        messageInfo?.let {
            fragment.onUnreadUserList(it)
        }
    }

    override fun onMessageRetry(message: MessageInfo?) {
        fragment.chatViewModel.onAvatarLongClick(message)
    }

    override fun showMessagePopup(
        message: MessageInfo?,
        anchorView: View?,
        type: PopupMenuType?
    ): Boolean {
        // The fragment's return value is handed back unchanged as this handler's result.
        return fragment.showPopupMenu(message,anchorView, type)
    }

    override fun onMessageForward(messageInfo: MessageInfo?) {
        // A null message gives a null id, which is still passed to showPic.
        fragment.viewModel.showPic(messageInfo?.messageId)
    }
}
