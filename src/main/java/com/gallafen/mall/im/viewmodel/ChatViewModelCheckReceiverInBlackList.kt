package com.gallafen.mall.im.viewmodel

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.im.api.IMChatAPI
import request.RequestParams2

/**
 * Sends a blacklist check for the receiver of conversation cid; the response is discarded, so
 * nothing is stored or posted.
 */
suspend fun ChatViewModel.requestReceiverInBlackList(cid: String) {
    val imAPI = MtopServiceFactory.createService(IMChatAPI::class.java)
    val params = RequestParams2.createBuilder()
        .put("cid", cid)
        .build()
    imAPI.checkReceiverInBlackList(params)
}
