/*
 * Declares the message operations: sending, replying, resending, recalling and forwarding
 * messages, paging a conversation's history, marking messages read, switching reactions, loading
 * topic detail, looking up read status and applying a user-wide access restriction. Sends, replies
 * and resends take a ProgressCallback, while the other calls take Callback2. History paging
 * direction is an Int marked with RollType.
 */
package com.gallafen.gcmall.imsdk.export.api

import callback2.Callback2
import callback2.ProgressCallback
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.ForbidAccessResponse
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import com.gallafen.gcmall.imsdk.common.entity.message.detail.TopicMessageDetailResult
import im.MessageEventListener
import im.MessageStatusListener
import java.util.ArrayList
import kotlin.annotation.AnnotationRetention

/**
 * Conversations are identified by ConversationIdentity, except in sends and replies, which take a
 * full ConversationInfo, and in listMessagesReadStatus, which takes raw cid and mid strings.
 */
interface IMessageModule {

    /**
     * 发送消息
     */
    fun sendMessage(conversationInfo: ConversationInfo, messageInfo: MessageInfo,
                          callback: ProgressCallback<MessageInfo>)

    /**
     * 撤回消息
     */
    fun recallMessage(conversationIdentity: ConversationIdentity,
                                                messageId: String, operator: String,
                                                recallType: Int, callback: Callback2<Boolean>)

    /**
     * 回复消息接口
     */
    fun replyMessage(conversationInfo: ConversationInfo, messageInfo: MessageInfo,
                     referenceMid: String?, callback: ProgressCallback<MessageInfo>)

    /**
     * 重发消息
     */
    fun resendMessage(conversationIdentity: ConversationIdentity,
                      messageInfo: MessageInfo, callback: ProgressCallback<MessageInfo>)


    /**
     * 切换消息表情
     */
    fun switchMessageAttribute(conversationIdentity: ConversationIdentity,
                               msgId: String, attributeId: String, attributeName:String,
                               attitudeIcon: String, callback: Callback2<String>)

    /**
     * # 转发消息
     */
    fun forwardMessage(from: ConversationIdentity,
        to: ConversationIdentity,
                       messageIds: ArrayList<String>, callback: Callback2<Boolean>)

    /**
     * 合并转发
     */
    fun combineForwardMessage(from: ConversationIdentity,
        to: ConversationIdentity, messageIds: ArrayList<String>, callback: Callback2<Boolean>)

    /**
     * 删除本地消息
     */
    fun deleteMessages(
        conversationIdentity: ConversationIdentity,
        strategy: SourceStrategy, messageInfoList: List<MessageInfo>, callback: Callback2<Boolean>)

    /**
     * SOURCE retention drops this annotation from compiled classes, so it only marks intent.
     * rollType stays a plain Int, and any value compiles.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class RollType {
        companion object {
            /**
             * UP is 1 and DOWN is 2. These are the values meant for the rollType argument of
             * listMessageByTarget.
             */
            const val UP   = 1
            const val DOWN = 2
        }
    }

    /**
     * 根据会话唯一标志，获取会话内消息记录
     *
     * @param rollType 翻页方向，参考 [RollType]
     * @param cursor 想要获取消息的起始游标
     * @param pageSize 这次查询一次拉取的量
     */
    fun listMessageByTarget(
        conversationIdentity: ConversationIdentity,
        @RollType
        rollType: Int,
        cursor: Long, pageSize: Int, sourceStrategy: SourceStrategy, callback: Callback2<List<MessageInfo>>)

    /**
     * 标记消息已读
     *
     * @param conversationIdentity ConversationIdentity
     * @param messageIds ArrayList<String> 传入消息ID数组，标记已读数组内所有指定消息
     */
    fun markMessageToRead(conversationIdentity: ConversationIdentity,
                          messageIds: ArrayList<String>)


    /**
     * Message events and message status changes use two separate listener types, each with its own
     * add and remove pair.
     */
    fun addMessageEventListener(listener: MessageEventListener)
    fun removeMessageEventListener(listener: MessageEventListener)

    fun addOnMessageChangedListener(listener: MessageStatusListener)
    fun removeOnMessageChangedListener(listener: MessageStatusListener)


    /**
     * Paging here uses Int page and pageSize, not the cursor and rollType used by
     * listMessageByTarget. The callback may be null.
     */
    fun loadTopicMessageDetail(conversationIdentity: ConversationIdentity,
                                  messageId: String, page: Int,
                                  pageSize: Int, callback:Callback2<TopicMessageDetailResult>?)


    /**
     * 给用户全局禁止访问某些功能
     * @param appUid String 用户id
     * @param forbidAccessType Int 禁止访问类型
     * @param callback
     */
    fun userGlobalForbidAccess(appUid: String, forbidAccessType: Int,
                               callback: Callback2<ForbidAccessResponse>?)

    /**
     * 查询消息已读列表
     */
    fun listMessagesReadStatus(cid: String, mid: String, callback:Callback2<MessageListReadStatus>?)

}
