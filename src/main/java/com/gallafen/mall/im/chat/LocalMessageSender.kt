/*
 * A function object that hands a locally built message to the chat list for display. The message
 * is dropped if the list fragment is null.
 */
package com.gallafen.mall.im.chat

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

class LocalMessageSender(private val chatFragment: ChatFragment) :
        (MessageInfo) -> Unit {
    override fun invoke(info: MessageInfo) {
        chatFragment.chatListFragment?.sendLocalMessage(info)
    }

}
