package com.gallafen.mall.im.viewmodel

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.api.IMChatAPI
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import log.Logger
import request.RequestParams2

internal suspend fun ChatListViewModel.sendMessageLocalAndCheckMessage(content: String, messageInfo: MessageInfo) {
    val baseApi = MtopServiceFactory.factory.create(IMChatAPI::class.java)
    val requestParams = RequestParams2.createBuilder()
        .param("url", content)
        .param("cid", _conversationInfo?.conversationIdentity?.targetId)
        .build()

    // A null response or converted result still finishes the send, just without a card.
    val apiResponse = baseApi.checkUrlIsWhitelist(requestParams) ?: run { messageModuleProxy?.finishSend(messageInfo); return }
    val result = ResponseConverter.convert(apiResponse) ?: run { messageModuleProxy?.finishSend(messageInfo); return }

    Logger.log("ChatListViewModel checkContentShowHtmlCard checkurl is ${result.isSuccess()}")

    if (result.isSuccess() && result.data?.result != null) {
        // The whitelisted URL is rendered as an HTML card; the message is finished once parsing is done
        parseHtml(result.data?.result!!) { messageModuleProxy?.finishSend(messageInfo) }
    } else {
        // A failed check or empty result still finishes the send, just without a card.
        messageModuleProxy?.finishSend(messageInfo)
    }


}
