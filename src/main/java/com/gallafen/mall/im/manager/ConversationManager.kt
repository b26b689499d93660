package com.gallafen.mall.im.manager

import app.im.convert.ConversationConverter
import android.content.Context
import android.view.View
import callback2.Callback2
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.IMAPI
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.viewholder.ConversationItemListener
import com.gallafen.mall.im.viewholder.ConversationViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import executor.ThreadUtils
import id.HostConfig
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import im.ConversationChangeListener
import im.MessageEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.AppLog
import request.RequestParams2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in user's IM conversations as the message center shows them: IMLoginManager hangs it
 * on the session's conversation and message events once IM login succeeds, and it keeps the
 * conversation list and the user's IM blacklist, telling the flag callback whether anything is
 * unread after each refresh.
 */
object ConversationManager : ConversationChangeListener, MessageEventListener {

    /** The conversations of the last refresh, in the order the IM SDK lists them. */
    val conversations = CopyOnWriteArrayList<ConversationInfo>()

    @Volatile
    private var blacklist: Set<String> = emptySet()

    @Volatile
    private var flagCallback: ((hasUnread: Boolean) -> Unit)? = null

    private fun loginManager(): IMLoginManager? =
        (ServiceLocator.getService(IMService::class.java) as? IMModule)?.loginManager

    private fun conversationModule(): IConversationModule? =
        loginManager()?.serviceManager?.getModule(IConversationModule::class.java)

    /** Opens a one-to-one conversation with toUid that carries the given extension (uid, toUid, scene ...). */
    fun createConversation(toUid: String, extension: Map<String, String?>, callback: Callback2<ConversationInfo>) {
        conversationModule()?.createSingleConversation(toUid, callback, extension)
            ?: callback.onError2(10010, "ImServiceManager为null")
    }

    fun setFlagCallback(callback: ((hasUnread: Boolean) -> Unit)?) {
        flagCallback = callback
    }

    /** The message center's conversation list (the last one made); each refresh fills it on the main thread. */
    @Volatile
    private var adapter: RecyclerViewAdapter<ConversationInfo>? = null

    /** Loads the conversation list (the message center's first fetch). */
    fun loadConversations() = refreshConversations()

    /** Loads the IM blacklist, which the rows mark. */
    fun initialize() = reloadBlacklist()

    /**
     * A list of the conversations, one ConversationViewHolder row each; a tap opens the chat page by its conversation URL,
     * a group chat's by its fulfilment URL (which hands the page the group's cid as its biz id, the @ picker's chat).
     */
    fun createAdapter(context: Context): RecyclerViewAdapter<ConversationInfo> {
        val factory = ItemViewHolderFactory<ConversationInfo>()
        factory.add(0, ConversationViewHolder.layoutId, ConversationViewHolder::class.java, object : ConversationItemListener {
            override fun onConversationClick(view: View, info: ConversationInfo, position: Int) {
                val targetId = info.conversationIdentity?.targetId ?: return
                val path = if (info.isGroupChat) "/tbconversation/fulfillment/$targetId?isGroupChat=true" else "/conversation/$targetId"
                Navigation.jumpTo("https://" + HostConfig.getHost() + path, null)
            }

            override fun onConversationLongClick(view: View, info: ConversationInfo, position: Int): Boolean = false
        })
        val adapter = RecyclerViewAdapter(context, factory)
        adapter.setAll(conversations)
        this.adapter = adapter
        return adapter
    }

    private fun showConversations() {
        ThreadUtils.runOnUiThread { adapter?.setAll(conversations) }
    }

    /** Reloads the list from the IM SDK's local store and reports whether any is unread. */
    fun refreshConversations() {
        val module = conversationModule() ?: return
        module.listAllConversation(SourceStrategy.LOCAL, object : Callback2<List<ConversationInfo>> {
            override fun onSuccess(result: List<ConversationInfo>?) {
                conversations.clear()
                conversations.addAll(result.orEmpty())
                showConversations()
                flagCallback?.invoke(conversations.any { it.unreadCount > 0 })
            }

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                AppLog.info("JYM_MSG_IM refreshConversations failed, code=$code, msg=$msg")
            }
        })
    }

    /** Fetches the peers the user has blacklisted; a failed fetch keeps the last list. */
    fun reloadBlacklist() {
        GlobalScope.launch(Dispatchers.IO) {
            val response = try {
                MtopServiceFactory.getService(IMAPI::class.java).getBlacklist(RequestParams2.createBuilder().build())
            } catch (e: Exception) {
                AppLog.info("JYM_MSG_IM reloadBlacklist failed: $e")
                return@launch
            }
            val result = ResponseConverter.convert(response)
            if (result is ResponseResult.Success) {
                @Suppress("UNCHECKED_CAST")
                val uids = (result.data as? DiabloDataResult<List<String>>)?.result
                if (uids != null) blacklist = uids.toSet()
            }
        }
    }

    fun isBlacklisted(uid: String?): Boolean = uid != null && blacklist.contains(uid)

    /** The other user of a single chat; a group conversation gives its cid. */
    fun getPeerUid(info: ConversationInfo?): String = getPeerUid(info?.conversationIdentity)

    fun getPeerUid(identity: ConversationIdentity?): String {
        val cid = identity?.targetId ?: return ""
        return ConversationConverter.getPeerUid(loginManager()?.imLoginUid, cid)
    }

    /** Marks every conversation read. */
    fun clearAllUnread() {
        val module = conversationModule() ?: return
        conversations.filter { it.unreadCount > 0 }.forEach { module.clearUnreadCount(it.conversationIdentity, null) }
        flagCallback?.invoke(false)
    }

    /** The session ended: its conversations and blacklist go with it. */
    fun destroy() {
        conversations.clear()
        showConversations()
        blacklist = emptySet()
        flagCallback?.invoke(false)
    }

    override fun onConversationsAdded(newConversationInfoEntities: List<ConversationInfo>) = refreshConversations()

    override fun onConversationsUpdated(updatedConversationInfoEntities: List<ConversationInfo>) = refreshConversations()

    override fun onConversationsDeleted(deletedConversationInfoEntities: List<ConversationInfo>) = refreshConversations()

    override fun onConversationIdentitiesDeleted(deletedConversationIdentities: List<ConversationIdentity>) = refreshConversations()

    override fun onRecallMessage(messageInfos: List<MessageInfo>) = refreshConversations()

    override fun onReceiveMessage(messageInfos: List<MessageInfo>) = refreshConversations()

    override fun onSendMessage(messageInfos: List<MessageInfo>) = refreshConversations()
}
