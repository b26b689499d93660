/*
 * Declares how a message list is loaded through a callback and how listeners are told about
 * batches of added, updated and removed messages.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import callback2.Callback2

interface MessageListApi {
    fun loadMessages(param: RuntimeLoadParam<MessageInfo>, dataCallback: Callback2<List<MessageInfo>>)


    interface MessageListListener{
        fun onAdded(entities: ArrayList<MessageInfo>)
        fun onUpdated(entities: ArrayList<MessageInfo>)
        fun onRemoved(entities: ArrayList<MessageInfo>)
    }

    fun removeOnMessageChangeListener(listener: MessageListListener?)

    fun addOnMessageChangeListener(listener: MessageListListener?)
}
