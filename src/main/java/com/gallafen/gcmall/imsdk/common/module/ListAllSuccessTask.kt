/*
 * Converts the whole list of SDK conversations with the module's uid and passes the converted list
 * to the callback's onSuccess.
 */
package com.gallafen.gcmall.imsdk.common.module

import app.im.convert.ConversationConverter
import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

internal class ListAllSuccessTask(
    private val callback: Callback2<List<ConversationInfo>>?,
    private val module: ConversationModule,
    private val arrayList: ArrayList<AIMPubConversation>
) : () -> Unit {
    override fun invoke() {
        execute()
    }

    fun execute() {
        // module.uid is read when this task runs on the main thread, not when the list arrived.
        callback?.onSuccess(
            ConversationConverter.convertList(
                module.uid,
                arrayList
            )
        )
    }
}
