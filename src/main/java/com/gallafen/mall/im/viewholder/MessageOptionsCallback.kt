/*
 * Contract for actions on a chat message, generic over the list data type T used by
 * updateItemVisibility. BaseConversationActionHandler supplies defaults for every member except
 * delete and retry.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.widget.PopupMenuType

interface MessageOptionsCallback<T> {
    fun onMessageDelete(message: MessageInfo?)

    fun onMessageRetry(message: MessageInfo?)

    fun showMessagePopup(
        message: MessageInfo?,
        anchorView: View?,
        type: PopupMenuType?,
    ): Boolean

    fun onMessageForward(message: MessageInfo?)

    fun updateItemVisibility(data: T, position: Int, isShow: Boolean)

    fun onMessageRecall(message: MessageInfo?)

    fun reportConversation()

}
