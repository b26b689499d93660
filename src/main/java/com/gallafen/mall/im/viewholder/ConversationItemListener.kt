/*
 * Click and long-click callbacks for a conversation row, given its view, conversation and
 * position.
 */
package com.gallafen.mall.im.viewholder

import android.view.View

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

interface ConversationItemListener {
  fun onConversationLongClick(view: View, info: ConversationInfo, position: Int): Boolean

  fun onConversationClick(view: View, info: ConversationInfo, position: Int)
}
