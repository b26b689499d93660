/*
 * Adds a mention of a message's sender to the chat input once that sender's user record loads,
 * then shows the keyboard. It works through the shared SendMessageComponents, using its cached
 * views and its keyboard helper.
 */
package com.gallafen.mall.im.chat

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.R
import com.gallafen.mall.im.widget.ImInputEditText
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import ub.MentionSpanBuilder

class AtUserCallback(val messageInfo: MessageInfo, val components: SendMessageComponents): LoadUserCallback {
    override fun onGetUser(userInfo: IMUserInfo?) {
        // Stops unless the loaded user is this message's sender, and also stops when that sender
        // is the logged-in user, so no one mentions themselves.
        if(messageInfo.getSender().getTargetId() != userInfo?.uid || messageInfo.getSender().getTargetId() == UserLoginHelper.uid){ return }
        val inputEdit = components.findViewCached(R.id.messageEdit) as ImInputEditText?
        if (inputEdit != null) {
            // The mention span goes in at the cursor, and focus moves to the field so typing
            // continues after it.
            components.insertSpanAtCursor(inputEdit.getText(), MentionSpanBuilder(userInfo!!).build())
            inputEdit.requestFocus()
        }
        val localKeyboardHelper2 = components.keyboardHelper
        // Opens the keyboard only when a helper exists and the keyboard is not already showing.
        if (!(localKeyboardHelper2 != null && localKeyboardHelper2.isKeyboardShowing)) {
            val localKeyboardHelper3 = components.keyboardHelper
            if (localKeyboardHelper3 != null) {
                val inputEditMsg = components.findViewCached(R.id.messageEdit) as ImInputEditText
                localKeyboardHelper3.showKeyboard(inputEditMsg)
            }
        }
    }

}
