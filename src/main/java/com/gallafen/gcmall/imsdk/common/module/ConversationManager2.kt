/*
 * Adapts a per-user IM conversation module to the ConversationDataSource interface. The module is
 * looked up once, by identity, when the object is built; if no session or module is found, every
 * method quietly does nothing. Each data source listener is wrapped in an adapter, and a map keeps
 * each listener paired with its adapter. That pairing lets removeListener unregister the exact
 * adapter instance that addListener registered. Loading hands the callback straight to a
 * local-only listing of all conversations.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationDataSource
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import callback2.Callback2
import im.ConversationChangeListener
import java.util.concurrent.ConcurrentHashMap

class ConversationManager2(identity: String) : ConversationDataSource {
    private val conversationModule: IConversationModule?
    private val listeners = ConcurrentHashMap<ConversationDataSource.ConversationListener, ConversationChangeListener>()

    init {
        // Resolved only at construction, so a session created afterwards is not seen by this
        // instance.
        conversationModule = IMSdk.getInstanceLazy().findUserSession(identity)?.getModule(IConversationModule::class.java)
    }

    override fun addListener(listener: ConversationDataSource.ConversationListener) {
        val adapter = ConversationListenerAdapter(listener)
        if (listener != null) {
            listeners[listener] = adapter
            conversationModule?.addConversationChangeListener(adapter)
        }
    }

    override fun removeListener(listener: ConversationDataSource.ConversationListener) {
        // Only listeners added through addListener have an adapter here; removing any other
        // listener does nothing.
        listeners.remove(listener)?.let {
            conversationModule?.removeConversationChangeListener(it)
        }
    }

    override fun load(param: RuntimeLoadParam<ConversationInfo>, dataCallback: Callback2<List<ConversationInfo>>) {
        conversationModule?.listAllConversation(SourceStrategy.LOCAL, dataCallback)
    }

    // Forwards conversation change events from the IM module to the data source listener.
    class ConversationListenerAdapter(private val listener: ConversationDataSource.ConversationListener?) : ConversationChangeListener {

        override fun onConversationsAdded(entities: List<ConversationInfo>) {
            listener?.onAdded(entities)
        }

        override fun onConversationsUpdated(entities: List<ConversationInfo>) {
            listener?.onUpdated(entities)
        }

        override fun onConversationsDeleted(entities: List<ConversationInfo>) {
            listener?.onDeleted(entities)
        }

        override fun onConversationIdentitiesDeleted(identities: List<ConversationIdentity>) {
            // Identity deletions are not forwarded.
        }
    }
}
