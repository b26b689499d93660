/*
 * Turns SDK conversation objects into app ConversationInfo values and works out chat types from
 * cid strings. convertList calls convert for each item. convert maps the type and status codes
 * through toChatType and toDeleteStatus, and gets the last message from DingMessageConverter. It
 * also reads three localExtension keys: bizKey into localData, lastUnreadMsg into the summary, and
 * draftTime into the modify and draft times. isSingleChatCid needs ImSdkContext to hold an appId,
 * and getConvType depends on it.
 */
package app.im.convert

import AppLog.Logger
import android.text.TextUtils
import app2.ImSdkContext
import com.alibaba.dingpaas.aim.AIMConvStatus
import com.alibaba.dingpaas.aim.AIMConvType
import com.alibaba.dingpaas.aim.AIMGroupAvatorMediaAuthInfo
import com.alibaba.dingpaas.aim.AIMMediaAuthInfo
import com.alibaba.dingpaas.aim.AIMMediaAuthScene
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.conversation.DraftInfo
import com.gallafen.gcmall.imsdk.common.entity.conversation.Summary
import com.gallafen.gcmall.imsdk.common.entity.target.Target
import gc.TimeUtils
import java.util.ArrayList
import java.util.HashMap

object ConversationConverter {
    /**
     * Maps normal to 0, hide to 1, offline to 2, kicked to 3 and dismissed to 4; any other status
     * falls back to 0, the same as normal.
     */
    private fun toDeleteStatus(status: AIMConvStatus): Int {
        return when {
            AIMConvStatus.CONV_STATUS_NORMAL == status -> 0
            AIMConvStatus.CONV_STATUS_DISMISSED == status -> 4
            AIMConvStatus.CONV_STATUS_HIDE == status -> 1
            AIMConvStatus.CONV_STATUS_KICKED == status -> 3
            AIMConvStatus.CONV_STATUS_OFFLINE == status -> 2
            else -> 0
        }
    }

    // 群聊为 2，其余类型均为 1
    fun toChatType(aimConvType: AIMConvType?): Int{
        return when(aimConvType){
            AIMConvType.CONV_TYPE_GROUP -> 2
            AIMConvType.CONV_TYPE_SINGLE -> 1
            else -> 1
        }
    }

    /**
     * Only 1 gives a single chat; 0, 2 or any other value gives a group, so
     * toConvType(toChatType(null)) is single.
     */
    fun toConvType(chatType: Int): AIMConvType{
        return when(chatType){
            1-> AIMConvType.CONV_TYPE_SINGLE
            else ->AIMConvType.CONV_TYPE_GROUP
        }
    }

    fun convert(
        uid: String?,
        aimConversation: AIMPubConversation
    ): ConversationInfo {
        val chatType = toChatType(aimConversation.type)
        val info = ConversationInfo(ConversationIdentity(chatType, aimConversation.appCid))
        info.createTime = aimConversation.createdAt
        // The conversation itself is the default receiver (kind 2); the single-chat branch below
        // replaces it with a peer user (kind 1).
        info.receiver = Target(2, aimConversation.appCid)
        if(aimConversation.type == AIMConvType.CONV_TYPE_SINGLE){
            aimConversation.userids?.let {
                for(uidTmp in it){
                    // The first userid that differs from uid becomes the receiver; if the list is
                    // null or holds only uid, the kind-2 receiver stays.
                    if(!TextUtils.equals(uidTmp, uid)){
                        info.receiver = Target(1, uidTmp)
                        break
                    }
                }
            }
        }
        // iconUrl is set only when the module has a media service; the group-avatar auth scene
        // with empty params is used for single and group chats alike.
        AIMPubModule.getModuleInstance(uid).mediaService?.let {
            val authInfo = AIMMediaAuthInfo()
            authInfo.scene = AIMMediaAuthScene.MAC_GROUP_AVATOR
            val authParams = AIMGroupAvatorMediaAuthInfo()
            authInfo.groupAvatorAuth = authParams
            info.iconUrl = it.transferMediaIdToAuthUrl(aimConversation.icon, authInfo)
        }
        //置顶会话
        info.position = if (aimConversation.getTopRank() > 0) 1 else 0
        info.unreadCount = aimConversation.getRedPoint()
        if(aimConversation.muteNotification){
            info.remindType = 1
        }else{
            info.remindType = 0
        }
        info.deleteStatus = toDeleteStatus(aimConversation.status)
        info.title = aimConversation.getTitle()
        // Read once and reused for the bizKey, lastUnreadMsg and draftTime lookups below.
        val localExtension: Map<String, String>? = aimConversation.localExtension
        if (localExtension != null) {
            if (localExtension.containsKey("bizKey")) {
                // If parsing fails, the error is logged and an empty map is used, so localData is
                // still set whenever bizKey is present.
                val localDataMap: Map<String, Any?> = try {
                    JSON.parseObject(localExtension.get("bizKey"))
                } catch (t: Throwable) {
                    Logger.error("DingConversationConverter try parse conversation LocalExtension error: $t")
                    HashMap<String, Any?>()
                }
                info.localData = localDataMap
            }
        }

        if (aimConversation.userExtension != null){
            try {
                // The user extension is copied into a new map; if that fails, the error is logged
                // and the field is left unset.
                info.userExtension = HashMap(aimConversation.userExtension)
            }catch (e: Exception){
                Logger.error(e)
            }

        }
        var summary = Summary()

        // 会话消息 summary
        val lastMessageSummary = DingMessageConverter.convertMessage(uid, aimConversation.type, aimConversation.lastMsg)
        // A non-empty stored lastUnreadMsg string replaces the fresh Summary; otherwise the empty
        // Summary is kept.
        if(localExtension != null && localExtension.containsKey("lastUnreadMsg")){
            val summaryStr = localExtension["lastUnreadMsg"]
            if(!TextUtils.isEmpty(summaryStr)){
                summary = JSON.parseObject(summaryStr, Summary::class.java)
            }
        }
        // The SDK last message overrides any lastMessage from the stored summary, but only when
        // hasLastMsg is true.
        if(aimConversation.hasLastMsg) {
            summary.lastMessage = lastMessageSummary
        }
        info.summary = summary
        var modifyTime = aimConversation.modifyTime
        //草稿取得
        var draftTime = 0L
        if (localExtension != null && localExtension.containsKey("draftTime")) {
            val draftTimeStr = localExtension.get("draftTime")
            draftTime = TimeUtils.parseTime(draftTimeStr)
            // The later of the two times wins: for example, a modifyTime of 1000 and a draftTime
            // of 1500 give 1500. draftTime stays 0 when the key is missing.
            modifyTime = Math.max(modifyTime.toDouble(), draftTime.toDouble()).toLong()
        }
        //会话修改时间设置
        info.modifyTime = modifyTime
        //草稿内容
        if (!TextUtils.isEmpty(aimConversation.draft)) {
            // The draft is paired with draftTime, which is 0 when localExtension has no draftTime
            // key.
            val draftInfo = DraftInfo(aimConversation.draft, draftTime)
            info.draftInfo = draftInfo
        }

        if (aimConversation.extension != null){
            info.extension = HashMap(aimConversation.extension)
        }
        return info
    }

    fun convertList(
        uid: String?,
        aimConversations: List<AIMPubConversation?>?
    ): List<ConversationInfo> {
        val array: MutableList<ConversationInfo> =
            ArrayList()
        // A null or empty input gives an empty list; a null element throws through the !!
        // operator.
        if (aimConversations != null && aimConversations.isNotEmpty()) {
            for (info in aimConversations) {
                array.add(this.convert(uid, info!!))
            }
        }
        return array
    }

    fun isSingleChatCid(cid: String): Boolean {
        if (TextUtils.isEmpty(cid)) {
            return false
        }
        // For example, with appId a1 the flag is "cid|a1|1", and any cid that contains it counts
        // as a single chat.
        val singleChatIdFlag = "cid" + "|" + ImSdkContext.get().appId + "|" + "1"
        return cid.contains(singleChatIdFlag)
    }

    /**
     * 获取聊天对方Uid
     */
    fun getPeerUid(appUid: String?, cid: String): String {
        if (TextUtils.isEmpty(cid)) {
            return cid
        }
        // For example, "cid|a1|1|u1|u2" with appUid u1 returns u2, and with any other appUid
        // returns u1. An empty cid, or one with fewer than 5 segments, is returned unchanged.
        val ids = cid.split("|")
        // 第 4、5 段为会话双方的 uid
        if (ids.size < 5) {
            return cid
        }
        if (TextUtils.equals(ids[3], appUid)) {
            return ids[4]
        }
        return ids[3]
    }

    fun getConvType(cid: String?): Int {
        // A null cid is treated as a single chat (1).
        return if (cid == null) 1 else if (isSingleChatCid(cid)) 1 else 2
    }
}
