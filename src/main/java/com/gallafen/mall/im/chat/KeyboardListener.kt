/*
 * On every keyboard show or hide, scrolls the chat list to the bottom and re-requests its layout.
 * Nothing happens while the list fragment is null.
 */
package com.gallafen.mall.im.chat

import com.gallafen.mall.utils.keyboard.KeyboardHelper

class KeyboardListener(private val chatFragment: ChatFragment) : KeyboardHelper.KeyboardVisibilityListener {
    override fun onVisibilityChanged(isShow: Boolean) {
        chatFragment.chatListFragment?.scrollBottom()
        chatFragment.chatListFragment?.requestChatListLayout()
    }

}
