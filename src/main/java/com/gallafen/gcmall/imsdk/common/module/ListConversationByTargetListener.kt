/*
 * Turns the result of an AIM conversation-list lookup into a single ConversationInfo callback,
 * posting every outcome through MainThreadExecutor. Only the first conversation is converted,
 * using module.uid, and an empty list is reported as error -1. A null callback turns every outcome
 * into a no-op.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import app.im.convert.ConversationConverter
import executor.MainThreadExecutor

class ListConversationByTargetListener(
    private val callback: Callback2<ConversationInfo>?,
    private val module: ConversationModule
) : AIMPubConvGetConvListener {
    override fun onSuccess(conversations: ArrayList<AIMPubConversation>) {
        // Any entries after the first are ignored, and firstOrNull returns null for an empty list
        // instead of throwing.
        val aimPubConversation: AIMPubConversation? = conversations.firstOrNull()
        if (aimPubConversation == null) {
            MainThreadExecutor.post {
                callback?.onError2(-1, "no such conversation")
            }
        } else {
            MainThreadExecutor.post {
                callback?.onSuccess(ConversationConverter.convert(module.uid, aimPubConversation))
            }
        }
    }

    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }
}
