/*
 * Asks the server whether messages can be sent in conversation cid and records the result in a
 * statistics event. It then posts that result to _sendMessageStatus, or posts null on failure so
 * observers still get an update.
 */
package com.gallafen.mall.im.viewmodel

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.im.api.IMChatAPI
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2

suspend fun ChatViewModel.requestCanSendMessage(cid: String) {
    val imAPI = MtopServiceFactory.createService(IMChatAPI::class.java)
    val params = RequestParams2.createBuilder()
        .put("modelType", "jym_android")
        .put("cid", cid)
        .build()
    // A null response or converted result returns early, so neither the statistic nor a status is
    // posted.
    val response = imAPI.checkSendMessageStatus(params) ?: return
    val data = ResponseConverter.convert(response) ?: return
    AppLog.Logger3.debug("ChatViewModel canSendMessage = ${data.data?.result}")
    stat("im_chat_load_can_send_message")
        .addArg("status", data.data?.result)
        .commit2()
    if (data.isSuccess() && data.data?.result != null) {
        _sendMessageStatus.postValue(data.data?.result)
    } else {
        _sendMessageStatus.postValue(null)
    }
}
