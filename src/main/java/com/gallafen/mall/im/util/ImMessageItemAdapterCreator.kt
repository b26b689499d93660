/*
 * Links the message screen's adapter-creator interface to ConversationManager, a shared object
 * that every method here forwards to, so fetching, clearing unread counts and building the adapter
 * all act on one conversation state.
 */
package com.gallafen.mall.im.util

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.message.api.MessageItemAdapterCreator

class ImMessageItemAdapterCreator : MessageItemAdapterCreator {
    override fun fetchBizData(refreshListener: (hasUnread: Boolean) -> Unit) {
        ConversationManager.run {
            // The unread listener is set before loading and initialising, so it is in place when
            // those calls run.
            setFlagCallback(refreshListener)
            loadConversations()
            initialize()
        }
    }

    override fun clearUnReadCount() {
        ConversationManager.clearAllUnread()
    }

    override fun createAdapter(fragment: Fragment): RecyclerView.Adapter<*>? {
        // A fragment with no context gets null, and no adapter is built.
        val ctx = fragment.context ?: return null
        return ConversationManager.createAdapter(ctx)
    }

    override fun getPriority(): Int {
        return super.getPriority()
    }
}
