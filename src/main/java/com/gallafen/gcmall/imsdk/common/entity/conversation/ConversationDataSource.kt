/*
 * Declares how a conversation list is loaded through a callback, and how observers subscribe to
 * later additions, updates and deletions of conversations.
 */
package com.gallafen.gcmall.imsdk.common.entity.conversation

import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import callback2.Callback2

/**
 * 会话数据源
 */
interface ConversationDataSource {

    /**
     * 加载会话列表
     *
     * @param param          加载参数
     * @param dataCallback   回调
     */
    fun load(param: RuntimeLoadParam<ConversationInfo>, dataCallback: Callback2<List<ConversationInfo>>)

    /**
     * Registers an observer for conversation changes.
     */
    fun addListener(listener: ConversationListener)

    /**
     * Unregisters an observer previously passed to addListener.
     */
    fun removeListener(listener: ConversationListener)

    /**
     * 会话数据发生变化时
     */
    interface ConversationListener {
        fun onAdded(entities: List<ConversationInfo>)

        fun onUpdated(entities: List<ConversationInfo>)

        fun onDeleted(entities: List<ConversationInfo>)
    }
}
