package com.gallafen.gcmall.imsdk.common.provider

import app.loader.ListLoader
import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.module.MessageListApi
import com.gallafen.gcmall.imsdk.common.reactive.KeyedSortedList
import com.gallafen.gcmall.imsdk.common.reactive.ObservableList
import com.gallafen.gcmall.imsdk.common.reactive.UnmodifiableObservableList
import comparator.MessageTimeComparator

/**
 * One chat's message list while the chat screen lives: pages loaded through the message model
 * (local store first, then the server) and the messages the model reports added, changed or
 * removed, oldest first, each message once by its local id. The list is read-only to the screen.
 */
class MessageRuntimeProvider(
    val conversationIdentity: ConversationIdentity,
    private val model: MessageListApi,
) : ListLoader<MessageInfo> {

    private val messages = object : KeyedSortedList<String, MessageInfo>(MessageTimeComparator.INSTANCE) {
        override fun keyOf(element: MessageInfo): String = element.localId ?: element.messageId ?: ""
    }

    override val list: ObservableList<MessageInfo> = UnmodifiableObservableList(messages)

    private val listener = object : MessageListApi.MessageListListener {
        override fun onAdded(entities: ArrayList<MessageInfo>) = updateMessages(entities)

        override fun onUpdated(entities: ArrayList<MessageInfo>) = updateMessages(entities)

        override fun onRemoved(entities: ArrayList<MessageInfo>) {
            synchronized(messages) {
                entities.mapNotNull { messages.findByKey(it) }.forEach { messages.remove(it) }
            }
        }
    }

    override fun onCreate() {
        model.addOnMessageChangeListener(listener)
    }

    override fun onDestroy() {
        model.removeOnMessageChangeListener(listener)
        synchronized(messages) { messages.clear() }
    }

    /** Loads one page; the page joins the list before the param's callback hears of it. */
    fun loadMessages(param: RuntimeLoadParam<MessageInfo>) {
        model.loadMessages(param, object : Callback2<List<MessageInfo>> {
            override fun onSuccess(result: List<MessageInfo>?) {
                val page = result.orEmpty()
                updateMessages(page)
                param.callback.onSuccess2(param, page)
                param.callback.onComplete(param)
            }

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                param.callback.onFailure(param, code, msg)
                param.callback.onComplete(param)
            }
        })
    }

    /** A message already listed (same local id) is replaced; a new one is added in time order. */
    fun updateMessages(updated: List<MessageInfo>) {
        synchronized(messages) {
            for (message in updated) {
                val old = messages.findByKey(message)
                if (old != null) {
                    val index = messages.indexOf(old)
                    if (index >= 0 && MessageTimeComparator.INSTANCE.compare(old, message) == 0) {
                        messages[index] = message
                        continue
                    }
                    messages.remove(old)
                }
                messages.add(message)
            }
        }
    }
}
