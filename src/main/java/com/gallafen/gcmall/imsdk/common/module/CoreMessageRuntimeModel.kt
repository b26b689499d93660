/*
 * Serves one user's view of one conversation. Pages of messages load from the local store first,
 * and the remote store is queried only when the local page comes up short; the two results are
 * then merged. Change events from the user's message module are turned into added, removed and
 * updated callbacks for registered list listeners, keeping only messages whose target matches this
 * conversation. State, recall and extension updates work only on entries found in the keyed list
 * set by bindProvider, so that call must come before those events can take effect. The message
 * module is looked up once, at construction.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMPubMessage
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.provider.MessageRuntimeProvider
import com.gallafen.gcmall.imsdk.common.reactive.KeyedSortedList
import com.gallafen.gcmall.imsdk.common.reactive.UnmodifiableObservableList
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import app.im.convert.DingMessageConverter
import callback2.Callback2
import executor.MainThreadExecutor
import comparator.MessageTimeComparator
import im.MessageStatusListener
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * uid picks the user session whose message module is used, and its targetId is the only field of
 * conversationIdentity used for filtering events.
 */
class CoreMessageRuntimeModel(val uid:String, val conversationIdentity: ConversationIdentity): MessageListApi {
    /**
     * Stays null until bindProvider sets it. The status and recall handlers return when it is
     * null, and so do both extension handlers; they look up stored messages by key here.
     */
    private var messageMap: KeyedSortedList<String, MessageInfo>? = null
    private val comparator: Comparator<MessageInfo> = MessageTimeComparator.INSTANCE
    /**
     * Maps each caller's listener to the module-level wrapper built for it, so that removal or
     * re-registration can unregister exactly that wrapper.
     */
    private val listeners = ConcurrentHashMap<MessageListApi.MessageListListener, MessageStatusListener?>()
    private val messageModule: IMessageModule?

    init {
        // If no session exists for uid, this stays null. loadMessages then returns without ever
        // calling its callback, and listener registration only records the wrapper in the map.
        messageModule = IMSdk.getInstanceLazy().findUserSession(uid)?.getModule(
            IMessageModule::class.java)
    }



    /**
     * Keeps the given messages whose identity targetId equals this conversation's targetId, in
     * their original order; a null input gives an empty list.
     */
    private fun filterByConversation(origin:List<MessageInfo>?):List<MessageInfo>{
        val list = ArrayList<MessageInfo>()
        origin?.forEach {
            if (isSameTarget(it.conversationIdentity?.targetId)){
                list.add(it)
            }
        }
        return list
    }

    override fun loadMessages(
        param: RuntimeLoadParam<MessageInfo>,
        dataCallback: Callback2<List<MessageInfo>>
    ) {
        val rollType = param.rollType
        // A null cursor is passed to the module as -1.
        val time: Long = param.cursor ?: -1
        val pageSize = param.pageSize
        // With no module, the method returns silently and dataCallback receives neither success
        // nor error.
        val module = messageModule?:return
        module.listMessageByTarget(
            this.conversationIdentity,
            rollType,
            time,
            pageSize,
            SourceStrategy.LOCAL,
                object : Callback2<List<MessageInfo>> {

                override fun onSuccess(messageFromLocal: List<MessageInfo>?) {
                    // A null local result is reported as code -1 through this callback's own
                    // onError2, which forwards it to dataCallback.
                    if (messageFromLocal == null) {
                        onError2(-1, "result is null")
                        return
                    }
                    // With pageSize 20, a local list of 25 gives a copy of its first 20, a list of
                    // exactly 20 is passed on unchanged, and a list of 12 triggers the remote
                    // query below with the same cursor and roll type.
                    val localListSize = messageFromLocal.size
                    //查询到的数量足够，判断超出条目需要删除
                    if (localListSize >= pageSize) {
                        //查询到的数量多于分页
                        if (localListSize > pageSize) {
                            // 删除超出的部分
                            dataCallback.onSuccess(ArrayList(messageFromLocal.subList(0, pageSize)))

                            return
                        }
                        //直接返回消息
                        dataCallback.onSuccess(messageFromLocal)
                        return
                    }
                    //查询数量不足，去服务端查询
                    module.listMessageByTarget(
                        conversationIdentity,
                        rollType,
                        time,
                        pageSize,
                        SourceStrategy.REMOTE,
                        object : Callback2<List<MessageInfo>> {

                            // Both lists must already be ordered by the time comparator for the
                            // merge to keep that order.
                            override fun onSuccess(messageFromRemote: List<MessageInfo>?) {
                                if (messageFromRemote == null) {
                                    onError2(-1, "result list is null")
                                    return
                                }
                                // 合并结果
                                val merged = mergeSorted(messageFromLocal, messageFromRemote)
                                // With 12 local and 20 remote messages, where 10 pairs compare
                                // equal, the merge gives 22 messages and 20 are returned. The
                                // result is a subList view of the merged list, not a copy.
                                val subList = merged.subList(0, Math.min(merged.size, pageSize))
                                dataCallback.onSuccess(subList)
                            }

                            // Two-pointer merge of two ordered lists. When the comparator returns
                            // 0, only the local element is kept and the remote pointer also
                            // advances, so only ties met at the current pair are dropped. Example:
                            // local times [1,3] and remote [1,2,3] compare 1=1, then 3>2, then
                            // 3=3, giving [1,2,3].
                            private fun mergeSorted(
                                origin: List<MessageInfo>,
                                other: List<MessageInfo>,
                            ): List<MessageInfo> {
                                val list = ArrayList<MessageInfo>(origin.size + other.size)
                                var idx1 = 0
                                var idx2 = 0
                                while (idx1 < origin.size && idx2 < other.size) {
                                    val result = comparator.compare(origin[idx1], other[idx2])
                                    if (result > 0) {
                                        list.add(other[idx2++])
                                    } else {
                                        list.add(origin[idx1++])
                                        if (result == 0) idx2++
                                    }
                                }
                                //一边有剩余的添加
                                while (idx1 < origin.size) list.add(origin[idx1++])
                                // Only one of these two tail loops can add anything, because the
                                // main loop ends once either list runs out.
                                while (idx2 < other.size) list.add(other[idx2++])
                                return list
                            }

                            // Remote failures reach dataCallback with the code and message only;
                            // any extra arguments are dropped.
                            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                                dataCallback.onError2(code, msg)
                            }
                        })
                }

                override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                    dataCallback.onError2(code, msg)
                }
            })
    }

    /**
     * Wraps the caller's listener in a module status listener. Each handler in the wrapper filters
     * to this conversation and then calls the caller back inside a task posted to the main thread.
     */
    override fun addOnMessageChangeListener(listener: MessageListApi.MessageListListener?) {
        if (listener == null) return
        val statusListener: MessageStatusListener = object : MessageStatusListener {
            override fun onMessageDeleted(messageInfoList: List<MessageInfo>?) {
                // Null or empty deletion lists are ignored before anything is posted.
                if (messageInfoList == null || messageInfoList.isEmpty()) return

                MainThreadExecutor.post {
                    // 收到消息过滤会话
                    val receiveMessage: List<MessageInfo> = filterByConversation(messageInfoList)
                    if (receiveMessage.isNotEmpty()) {
                        val messageMap = messageMap
                        if (messageMap != null) {
                            //填充时间信息
                            for (messageInfo in receiveMessage) {
                                // Each removed message gets the sendTime and sortedTime of the
                                // matching stored entry, so the list receives the time values that
                                // entry was sorted by. Messages with no stored match keep their
                                // own values.
                                val findMsg: MessageInfo? = messageMap.findByKey(messageInfo)
                                if (findMsg != null) {
                                    messageInfo.sendTime = findMsg.sendTime
                                    messageInfo.sortedTime = findMsg.sortedTime
                                }
                            }
                        }
                        //回调删除
                        listener.onRemoved(ArrayList(receiveMessage))
                    }
                }
            }


            override fun onMsgStatusChanged(messageInfoList: List<MessageInfo>?) {
                // Reads messageMap when the event arrives, and returns before posting if the
                // provider is not bound yet.
                val messageMap = messageMap ?: return

                MainThreadExecutor.post { // 收到消息过滤会话
                    val receiveMessage: List<MessageInfo> = filterByConversation(messageInfoList)
                    if (receiveMessage.isNotEmpty()) {
                        for (messageInfo in receiveMessage) {
                            // 尝试找到相同的消息
                            val findMsg: MessageInfo? = messageMap.findByKey(messageInfo)
                            if (findMsg != null) {
                                // Only stored entries whose origin is an AIMPubMessage are
                                // touched. The SDK object and the stored MessageInfo are both
                                // changed in place, and that same stored instance goes to
                                // onUpdated, one call per message.
                                if (findMsg.origin is AIMPubMessage) {
                                    (findMsg.origin as? AIMPubMessage)?.let {
                                        it.mid = messageInfo.messageId
                                        it.status =
                                            DingMessageConverter.toSendStatus(
                                                messageInfo.sendStatus
                                            )
                                    }
                                    // 直接修改属性即可
                                    findMsg.messageId = messageInfo.messageId
                                    findMsg.sendStatus = messageInfo.sendStatus
                                    findMsg.unreadCount = messageInfo.unreadCount
                                    findMsg.data = messageInfo.data
                                    // post一个新的更新
                                    listener.onUpdated(arrayListOf(findMsg))
                                }
                            }
                        }
                    }
                }
            }


            override fun onMsgRecalled(messageInfoList: List<MessageInfo>?) {
                val messageMap = messageMap ?: return
                MainThreadExecutor.post { // 收到消息过滤会话
                    val receiveMessage: List<MessageInfo> = filterByConversation(messageInfoList)
                    if (receiveMessage.isNotEmpty()) {
                        for (messageInfo in receiveMessage) {
                            // 尝试找到相同的消息
                            val findMsg: MessageInfo? = messageMap.findByKey(messageInfo)
                            if (findMsg != null) {
                                if (findMsg.origin is AIMPubMessage) {
                                    (findMsg.origin as? AIMPubMessage)?.let {
                                        it.mid = messageInfo.messageId
                                        // A revokeStatus of 1 marks the SDK message as recalled;
                                        // any other value clears the flag.
                                        it.isRecall = messageInfo.revokeStatus == 1
                                        // The recall feature is copied only when the incoming
                                        // message also wraps an AIMPubMessage, and otherwise keeps
                                        // its old value.
                                        if (messageInfo.origin is AIMPubMessage) {
                                            it.recallFeature =
                                                (messageInfo.origin as? AIMPubMessage)?.recallFeature
                                        }
                                    }
                                    // 直接修改属性即可
                                    findMsg.messageId = messageInfo.messageId
                                    findMsg.revokeStatus = messageInfo.revokeStatus
                                    findMsg.recallInfo = messageInfo.recallInfo
                                    // post一个新的更新
                                    listener.onUpdated(arrayListOf(findMsg))
                                }
                            }
                        }
                    }
                }
            }

            // Each key is looked up in the stored list. The conversation check uses the stored
            // entry's target, not the key's.
            override fun onMsgExtensionChanged(extensionMap: Map<MessageInfo?, HashMap<String?, String>>?) {
                val messageMap = messageMap ?: return
                if (extensionMap == null) {
                    return
                }

                MainThreadExecutor.post { // 收到消息过滤会话
                    for ((key, value) in extensionMap) {
                        val find = messageMap.findByKey(key)
                        if (find != null //有值
                            && isSameTarget(find.conversationIdentity?.targetId)//包含在会话内
                            && find.origin is AIMPubMessage
                        ) {
                            val pubMessage = find.origin as? AIMPubMessage
                            pubMessage?.let {
                                // The extension map replaces the stored SDK message's extension. A
                                // fresh MessageInfo is then converted from it for this uid and
                                // sent alone in its own onUpdated call, while the stored
                                // MessageInfo object is left as it was.
                                it.extension = value
                                val outMsg =
                                    DingMessageConverter.convertMessageAuto(uid, it)
                                val collect: ArrayList<MessageInfo> =
                                    arrayListOf<MessageInfo>(outMsg)
                                listener.onUpdated(collect)
                            }
                        }
                    }

                }
            }

            // Same flow as onMsgExtensionChanged, but it replaces the local extension of the
            // stored SDK message.
            override fun onMsgLocalExtensionChanged(extensionMap: Map<MessageInfo?, HashMap<String?, String>>?) {
                val messageMap = messageMap ?: return
                if (extensionMap == null) {
                    return
                }

                MainThreadExecutor.post { // 收到消息过滤会话
                    for ((key, value) in extensionMap) {
                        val find = messageMap.findByKey(key)
                        if (find != null //有值
                            && isSameTarget(find.conversationIdentity?.targetId)//包含在会话内
                            && find.origin is AIMPubMessage
                        ) {
                            val pubMessage = find.origin as? AIMPubMessage
                            pubMessage?.let {
                                // The converted MessageInfo, not the stored entry, is what the
                                // listener receives.
                                it.localExtension = value
                                val outMsg =
                                    DingMessageConverter.convertMessageAuto(uid, it)
                                val collect: ArrayList<MessageInfo> =
                                    arrayListOf<MessageInfo>(outMsg)
                                listener.onUpdated(collect)
                            }
                        }
                    }

                }
            }

            // Additions need no bound list and no lookup; every message whose target matches is
            // passed on as a new list.
            override fun onMessageListAdded(messageInfoList: List<MessageInfo>?) {
                MainThreadExecutor.post {
                    // 收到消息过滤会话
                    val receiveMessage: List<MessageInfo> = filterByConversation(messageInfoList)
                    if (receiveMessage.isNotEmpty()) {
                        listener.onAdded(ArrayList(receiveMessage))
                    }
                }

            }
        }
        // Registering the same listener again replaces its wrapper and unregisters the old one
        // from the module, so each listener has at most one active wrapper.
        listeners.put(listener, statusListener)?.let {
            messageModule?.removeOnMessageChangedListener(it)
        }

        // Module events start reaching the wrapper only after this call; if the module is null,
        // nothing is ever delivered.
        messageModule?.addOnMessageChangedListener(statusListener)
    }

    override fun removeOnMessageChangeListener(listener: MessageListApi.MessageListListener?) {
        if (listener == null) return
        // A listener that was never registered is ignored; otherwise its wrapper is unregistered
        // from the module.
        listeners.remove(listener)?.let {
            messageModule?.removeOnMessageChangedListener(it)
        }
    }

    fun bindProvider(messageRuntimeProvider: MessageRuntimeProvider){
        // The provider's list must be an UnmodifiableObservableList wrapping a KeyedSortedList.
        // Any other shape sets messageMap to null, and the update handlers then do nothing.
        // Calling this again rebinds to the new provider's list.
        messageMap = (messageRuntimeProvider.list as? UnmodifiableObservableList<MessageInfo>)?.origin as? KeyedSortedList<String,MessageInfo>
    }

    /**
     * Uses Kotlin structural equality on the two targetId values.
     */
    private fun isSameTarget(targetId:String?): Boolean {
      return conversationIdentity.targetId == targetId
    }
}
