/*
 * Converts the result of an AIM single-conversation lookup into a ConversationInfo callback using
 * module.uid, posting every outcome through MainThreadExecutor. Unlike the list listener, the SDK
 * may pass a null conversation here, and this listener reports it as error -1.
 */
package com.gallafen.gcmall.imsdk.common.module

import callback2.Callback2
import com.alibaba.dingpaas.aim.AIMPubConvGetSingleConvListener
import com.alibaba.dingpaas.aim.AIMPubConversation
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import app.im.convert.ConversationConverter
import executor.MainThreadExecutor

class SingleConversationByTargetListener(
    private val callback: Callback2<ConversationInfo>?,
    private val module: ConversationModule
) : AIMPubConvGetSingleConvListener {
    override fun onSuccess(aimPubConversation: AIMPubConversation?) {
        if (aimPubConversation == null) {
            MainThreadExecutor.post {
                callback?.onError2(-1, "no such conversation")
            }
            // The return stops a null conversation from reaching ConversationConverter.convert
            // after the error has been posted.
            return
        }
        MainThreadExecutor.post {
            callback?.onSuccess(ConversationConverter.convert(module.uid, aimPubConversation))
        }
    }

    override fun onFailure(dpsError: DPSError) {
        MainThreadExecutor.post {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }
}
