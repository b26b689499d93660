package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvParam
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.manager.UnReadMsgManager
import com.gallafen.gcmall.imsdk.common.proxy.OnConversationChangeListenerProxy
import com.gallafen.gcmall.imsdk.common.proxy.OnConversationEventListenerProxy
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import callback2.Callback2
import executor.MainThreadExecutor
import im.ConversationChangeListener
import im.ConversationListListener
import applog.Logger3
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.collections.arrayListOf

class ConversationModule(val uid: String) : IConversationModule, LifecycleListener {

    private val unReadMsgManager = UnReadMsgManager(uid)

    private val conversationEventListenerProxyConcurrentHashMap = ConcurrentHashMap<ConversationListListener, OnConversationEventListenerProxy>()
    private val conversationChangeListenerProxyConcurrentHashMap = ConcurrentHashMap<ConversationChangeListener, OnConversationChangeListenerProxy>()

    private fun clear() {
        conversationChangeListenerProxyConcurrentHashMap.clear()
        conversationEventListenerProxyConcurrentHashMap.clear()
    }

    override fun addConversationChangeListener(listener: ConversationChangeListener) {
        Logger3.log("ConversationModule addConversationChangeListener")
        if (listener == null) {
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        val groupService = AIMPubModule.getModuleInstance(uid).groupService
        val proxy: OnConversationChangeListenerProxy = OnConversationChangeListenerProxy(uid, unReadMsgManager,listener)
        conversationChangeListenerProxyConcurrentHashMap.put(listener, proxy)?.let {
            convService?.removeConvChangeListener(it)
            convService?.removeConvListListener(it)
            groupService?.removeGroupChangeListener(it)
            groupService?.removeGroupMemberChangeListener(it)
        }
        convService?.addConvChangeListener(proxy)
        convService?.addConvListListener(proxy)
        //添加组成员变化监听
        groupService?.addGroupChangeListener(proxy)
        groupService?.addGroupMemberChangeListener(proxy)
    }

    override fun addConversationEventListener(listener: ConversationListListener) {
        Logger3.log("ConversationModule addConversationEventListener")
        if (listener == null) {
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService

        val proxy: OnConversationEventListenerProxy = OnConversationEventListenerProxy(uid, listener)
        conversationEventListenerProxyConcurrentHashMap.put(listener, proxy)?.let { convService.removeConvChangeListener(it) }
        convService.addConvChangeListener(proxy);

    }

    override fun clearConversationAndMessages(
        identity: ConversationIdentity,
        callback: Callback2<Void>
    ) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            MainThreadExecutor.execute {
                callback?.onError2(-1, "clearConversationAndMessages fail, identity is null or empty")
            }
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        convService.removeLocalConversation(targetId,ClearConversationAndMessages2(callback))
    }

    override fun clearMessages(identity: ConversationIdentity, callback: Callback2<Void>) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            MainThreadExecutor.execute(ClearMessages1(callback))
            return
        }
        AIMPubModule.getModuleInstance(uid).convService.clear(targetId,ClearMessages2(callback))
    }

    override fun clearUnreadCount(identity: ConversationIdentity, callback: Callback2<Void>?) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            MainThreadExecutor.execute(ClearUnreadCount1(callback))
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        convService.getConversation(targetId,
            ClearUnreadCount2(convService,callback))
    }

    override fun createSingleConversation(
        targetId: String,
        callback: Callback2<ConversationInfo>,
        ext: Map<String, String?>?
    ) {
        if (targetId == null || targetId.isEmpty()) {
            MainThreadExecutor.execute(CreateSingleConversation1(callback))
            return
        }
        val convService = AIMPubModule.getModuleInstance(this.uid).convService
        val param = AIMPubConvCreateSingleConvParam()
        param.uids = arrayListOf(this.uid, targetId)
        ext?.let { param.ext = HashMap(it.filterValues { v -> v != null }.mapValues { e -> e.value!! }) }
        convService
            .createSingleConversation(
                param,
                CreateSingleConversationListener(callback,this)
            )
    }

    override fun deleteConversation(identity: ConversationIdentity, callback: Callback2<Void>) {
        if (identity == null || identity.targetId.isEmpty()) {
            MainThreadExecutor.execute(DeleteConversationNoTarget(callback))
            return
        }
        AIMPubModule.getModuleInstance(uid).convService
            .hide(identity.targetId,DeleteConversationListener(callback))
    }

    override fun enterConversation(identity: ConversationIdentity) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            Logger3.log("enterConversation fail, identity is null or empty")
            return
        }
        unReadMsgManager.onEnterConversation(targetId)
        this.clearUnreadCount(identity, null)
        AIMPubModule.getModuleInstance(uid).convService.setActiveCid(targetId)
    }

    override fun getSingleConversationsWithUserIds(
        uid: String,
        callback: Callback2<ConversationInfo>
    ) {
        if (uid == null || uid.isEmpty()) {
            MainThreadExecutor.execute(GetSingleNoUidTask(callback))
            return
        }
        AIMPubModule.getModuleInstance(this.uid).convService.getSingleConversationsWithUserIds(arrayListOf(uid),
            GetSingleConvListener(callback, uid)
        )
    }

    override fun leaveConversation(identity: ConversationIdentity) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            Logger3.log("leaveConversation fail, identity is null or empty")
            return
        }
        unReadMsgManager.onLeaveConversation(targetId)
        this.clearUnreadCount(identity, null)
        AIMPubModule.getModuleInstance(uid).convService.setActiveCid("")
    }

    override fun listAllConversation(
        sourceStrategy: SourceStrategy,
        callback: Callback2<List<ConversationInfo>>
    ) {
        val convService = AIMPubModule.getModuleInstance(uid).convService
        //开始时间
        val startTime = System.currentTimeMillis()
        Logger3.log("ConversationModule listAllConversation start sourceStrategy = ${sourceStrategy}")

        convService?.listLocalConversationsWithOffset(
            0, 1000,
                ListAllConvListener(
                    startTime,
                    callback,
                    this,
                )

        )
    }
    override fun listConversationByTarget(
        conversationIdentity: ConversationIdentity,sourceStrategy: SourceStrategy,
        callback: Callback2<ConversationInfo>?
    ) {
        val targetId: String? = conversationIdentity?.targetId
        if (targetId == null || targetId.isEmpty()) {
           MainThreadExecutor.execute(ListByTargetNotFoundTask(callback))
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        if(SourceStrategy.LOCAL== sourceStrategy){
            convService.getLocalConversations(arrayListOf(targetId),
                ListConversationByTargetListener(callback,this))
        }else{
            convService.getConversation(targetId,
                SingleConversationByTargetListener(callback,this))
        }
    }

    override fun modifyConversationLocalData(
        identity: ConversationIdentity,
        localData: Map<String, Any>,
        callback: Callback2<Map<String, Any>>
    ) {
        if (identity == null || identity.targetId.isEmpty()) {
            MainThreadExecutor.execute(ModifyLocalDataMissingIdentity(callback))
            return
        }
        val exMap = HashMap<String,String>()
        val exData = JSON.toJSONString(localData)
        exMap["bizKey"] = exData
        AIMPubModule.getModuleInstance(uid).convService.updateLocalExtensionByKeys(identity.targetId, exMap,
            ModifyLocalDataListener(callback,localData))
    }

    override fun modifyConversationPosition(
        identity: ConversationIdentity,
        position: Int,
        callback: Callback2<Void>
    ) {
        if (identity == null || identity.targetId.isEmpty()) {
            MainThreadExecutor.execute(ModifyPositionMissingIdentity(callback))
            return
        }
        AIMPubModule.getModuleInstance(uid).convService.setTop(identity.targetId, position == 1,
            ModifyPositionListener(callback))
    }

    override fun modifyConversationRemindType(
        identity: ConversationIdentity,
        remindType: Int,
        callback: Callback2<Void>
    ) {
        if (identity == null || identity.targetId.isEmpty()) {
           MainThreadExecutor.execute(ModifyConversationRemindTypeNoIdentity(callback))
            return
        }
        AIMPubModule.getModuleInstance(uid).convService.mute(identity.targetId, remindType == 1,
            ModifyRemindTypeListener(callback))
    }

    override fun removeConversationChangeListener(listener: ConversationChangeListener) {
        Logger3.log("ConversationModule removeConversationChangeListener")
        if (listener == null) {
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        val groupService = AIMPubModule.getModuleInstance(uid).groupService

        var proxy: OnConversationChangeListenerProxy? = conversationChangeListenerProxyConcurrentHashMap.remove(listener)
        if (proxy != null &&  convService != null) {
            convService.removeConvChangeListener(proxy)
            convService.removeConvListListener(proxy)
            groupService.removeGroupChangeListener(proxy)
            groupService.removeGroupMemberChangeListener(proxy)
        }
    }

    override fun removeConversationEventListener(listener: ConversationListListener) {
        Logger3.log("ConversationModule removeConversationEventListener")
        if (listener == null) {
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        var proxy = conversationEventListenerProxyConcurrentHashMap.remove(listener)
        if (proxy != null && convService != null) {
            convService.removeConvChangeListener(proxy)
        }
    }

    override fun saveDraft(
        identity: ConversationIdentity,
        draft: String,
        callback: Callback2<Void>
    ) {
        val targetId: String? = identity?.targetId
        if (targetId == null || targetId.isEmpty()) {
            MainThreadExecutor.execute(SaveDraftNoIdentity(callback))
            return
        }
        val convService = AIMPubModule.getModuleInstance(uid).convService
        convService.updateDraftMessage(targetId, draft,SaveDraftListener(draft,convService,targetId,callback))
    }

    override fun onLogin() {
    }

    override fun onLogout() {
        clear()
    }

    override fun onDestroy() {
        clear()
    }

    override fun onCreate() {
    }

    override fun setTop(identity: ConversationIdentity, top: Boolean, callback: Callback2<Void>) {
        if (identity == null || identity.targetId.isEmpty()) {
            MainThreadExecutor.execute(SetTopNoIdentity(callback))
            return
        }
        AIMPubModule.getModuleInstance(uid).convService.setTop(identity.targetId, top,
            SetTopListener(callback))
    }

    companion object {
        private const val TAG = "ConversationModule"
    }
}
