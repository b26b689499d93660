/*
 * Callbacks a message item raises for popup menu clicks, actions, binding, deletion, recall and
 * conversation reports. T is the bound data type, and ConversationActionHandler implements every
 * member except onMessageRecall.
 */
package com.gallafen.mall.im.viewholder

import android.view.View

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.widget.PopupMenuType

interface MessageMenuCallback<T> {
  fun onPopupMenuItemClick(message: MessageInfo?, anchorView: View?, type: PopupMenuType?): Boolean;

  fun onMessageAction(message: MessageInfo?)

  fun onDataBound(data: T, position: Int, isShow: Boolean)

  fun onMessageDelete(message: MessageInfo?)

  fun onMessageRecall(message: MessageInfo?)

  fun reportConversation()
}
