/*
 * Adapts conversation callbacks for image messages to ChatListFragment. The recall callback passes
 * a non-null message to the fragment's unread-user list, popup menu clicks go to showPopupMenu,
 * and taps open the pictures through the fragment's viewModel.
 */
package com.gallafen.mall.im.chat.list

import android.view.View
import androidx.fragment.app.FragmentActivity
import applog.AppLogger
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.mall.im.viewholder.ConversationActionHandler
import com.gallafen.mall.im.widget.PopupMenuType

class ChatListFragmentFactory2UnreadHandler internal constructor(
    private val fragment: ChatListFragment,
    info: ConversationInfo,
    activity: FragmentActivity
) : ConversationActionHandler<MessageImageData>(info, activity) {


    /**
     * A null message is only logged and then dropped, so nothing reaches the fragment.
     */
    override fun onMessageRecall(message: MessageInfo?) {
        AppLogger.log("onUnread text ==")
        if (message != null) {
            fragment.onUnreadUserList(message)
        }


    }

    override fun onPopupMenuItemClick(message: MessageInfo?, anchorView: View?, type: PopupMenuType?): Boolean {
        // Returns whatever showPopupMenu reports.
        return fragment.showPopupMenu(message, anchorView, type)
    }

    /** A tapped image opens the chat's pictures at it (a null message passes a null id). */
    override fun onMessageAction(message: MessageInfo?) {
        fragment.viewModel.showPic(message?.messageId)
    }
}
