/*
 * Sends a tapped tip, its anchor view and its popup type straight to
 * ChatListFragment.showPopupTip, and hands the same fragment back as the lifecycle owner.
 */
package com.gallafen.mall.im.chat.list

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.gallafen.mall.im.viewholder.TipActionListener
import com.gallafen.mall.im.widget.PopupMenuType

class ChatListFragmentFactory2TipListener internal constructor(private val fragment: ChatListFragment) :
    TipActionListener {
    override fun onTipClick(
        tip: String?,
        anchorView: View?,
        type: PopupMenuType?
    ): Boolean {
        return fragment.showPopupTip(
            tip,
            anchorView,
            type
        )
    }

    /**
     * The fragment itself is the owner, so anything scoped to this owner ends with the fragment.
     */
    override fun lifecycleOwner(): LifecycleOwner {
        return fragment
    }
}
