/*
 * Menu callback that forwards message actions to the chat view model's avatar long-click handler
 * and tip popups to the fragment. It also supplies the fragment as the lifecycle owner.
 */
package com.gallafen.mall.im.chat.list

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.viewholder.MessageMenuCallback
import com.gallafen.mall.im.widget.PopupMenuType

class PopupTipHandlerAlt(private val fragment: ChatListFragment) : MessageMenuCallback {
    override fun onMessageAction(message: MessageInfo?) {
        fragment.chatViewModel.onAvatarLongClick(message)
    }

    override fun showTipPopup(tip: String?, anchorView: View?, type: PopupMenuType?): Boolean {
        // The fragment's Boolean result is returned unchanged.
        return fragment.showPopupTip(tip, anchorView, type)
    }

    override fun lifecycleOwner(): LifecycleOwner {
        return fragment
    }
}
