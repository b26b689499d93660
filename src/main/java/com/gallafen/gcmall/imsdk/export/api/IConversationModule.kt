package com.gallafen.gcmall.imsdk.export.api

import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import im.ConversationChangeListener
import im.ConversationListListener

/**
 * desc   : 会话相关接口
 */
interface IConversationModule {

    /**
     * Takes a single uid and delivers one ConversationInfo through the callback.
     */
    fun getSingleConversationsWithUserIds(uid: String, callback: Callback2<ConversationInfo>)

    /**
     * 创建单聊会话
     *
     * @param targetId string，会话对象 ID
     * @param callback 返回会话信息
     * @param ext 会话扩展字段（uid、toUid、scene 等），为空时不带
     */
    fun createSingleConversation(targetId: String, callback: Callback2<ConversationInfo>, ext: Map<String, String?>? = null)

    /**
     * 获取一个会话
     *
     * @param conversationIdentity ConversationIdentity
     * @param sourceStrategy SourceStrategy 数据来源
     * @param callback Callback2<ConversationInfo>? -> ConversationInfo?
     */
    fun listConversationByTarget(
        conversationIdentity: ConversationIdentity,
        sourceStrategy: SourceStrategy,
        callback: Callback2<ConversationInfo>?
    )

    /**
     * 获取全部会话
     *
     * @param sourceStrategy SourceStrategy 数据来源
     * @param callback (List<ConversationInfo>) -> Unit?
     */
    fun listAllConversation(sourceStrategy: SourceStrategy, callback: Callback2<List<ConversationInfo>>)

    /**
     * 进入会话界面
     *
     * @param identity ConversationIdentity
     */
    fun enterConversation(identity: ConversationIdentity)

    /**
     * 离开会话界面
     *
     * @param identity ConversationIdentity
     */
    fun leaveConversation(identity: ConversationIdentity)

    /**
     * 清理聊天记录
     *
     * @param identity ConversationIdentity
     * @param callback Callback2<Void>
     */
    fun clearMessages(identity: ConversationIdentity,  callback: Callback2<Void>)

    /**
     * 保存草稿
     *
     * @param identity ConversationIdentity
     * @param draft string，草稿内容
     * @param callback Callback2<Void>
     */
    fun saveDraft(identity: ConversationIdentity, draft:String, callback: Callback2<Void>)

    /**
     * 删除会话
     *
     * @param identity ConversationIdentity
     * @param callback Callback2<Void>
     */
    fun deleteConversation(identity: ConversationIdentity, callback: Callback2<Void>)

    /**
     * 设置置顶
     *
     * @param identity ConversationIdentity
     * @param top Boolean
     * @param callback Callback2<Void>
     */
    fun setTop(identity: ConversationIdentity, top: Boolean, callback: Callback2<Void>)

    /**
     * 保存本地自定义属性到会话中
     *
     * @param identity ConversationIdentity
     * @param localData Map<String,Any> 键的任意值的map
     * @param callback Callback2<Map<String, Any>>
     */
    fun modifyConversationLocalData(identity: ConversationIdentity, localData: Map<String, Any>, callback: Callback2<Map<String, Any>>)

    /**
     * 更改会话新消息通知策略
     *
     * @param identity ConversationIdentity
     * @param remindType Int 提醒类型
     * @param callback Callback2<Void>
     */
    fun modifyConversationRemindType(identity: ConversationIdentity, remindType: Int, callback: Callback2<Void>)

    /**
     * 设置会话位置
     * @param identity ConversationIdentity
     * @param position Int 位置
     * @param callback Callback2<Void>
     */
    fun modifyConversationPosition(identity: ConversationIdentity, position: Int, callback: Callback2<Void>)

    /**
     * 清空会话的未读计数
     *
     * @param identity ConversationIdentity
     * @param callback Callback2<Void>
     */
    fun clearUnreadCount(identity: ConversationIdentity, callback: Callback2<Void>?)

    /**
     * 删除会话和聊天记录
     * @param identity ConversationIdentity
     * @param callback Callback2<Void>
     */
    fun clearConversationAndMessages(identity: ConversationIdentity, callback: Callback2<Void>)

    /**
     * Change listeners and event listeners are registered separately. Remove each one with the
     * same object that was added.
     */
    fun addConversationChangeListener(listener: ConversationChangeListener)
    /**
     * Pairs with addConversationChangeListener. A listener added here is not removed by
     * removeConversationEventListener.
     */
    fun removeConversationChangeListener(listener: ConversationChangeListener)

    /**
     * Takes a ConversationListListener, unlike the change listener above. Each kind needs its own
     * remove call.
     */
    fun addConversationEventListener(listener: ConversationListListener)

    /**
     * Pairs only with addConversationEventListener. Pass the same listener instance that was
     * registered.
     */
    fun removeConversationEventListener(listener: ConversationListListener)
}
