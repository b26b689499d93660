package com.gallafen.mall.im.viewmodel

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.im.api.IMChatAPI
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2

/**
 * Fetches the bottom buttons for an order or business item and stores them in flowBottomBarList.
 * It then merges them through mergeBottomBarList.
 */
suspend fun ChatViewModel.requestBottomBarList(extension: Map<String, String?>?) {
    val imAPI = MtopServiceFactory.createService(IMChatAPI::class.java)
    // A null extension map or a missing key sends null for that parameter.
    val requestParams = RequestParams2.createBuilder()
        .put("bizOrderId", extension?.get("orderId"))
        .put("bizId", extension?.get("bizId"))
        .put("bizType", extension?.get("bizType"))
        .build()
    val apiResponse = imAPI.getProcessNodeQuery(requestParams)
    val result = ResponseConverter.convert(apiResponse)
    // Any failure or empty result stores null, which still triggers the merge below.
    val data =
        if (result.isSuccess() && result.data?.result != null) result.data?.result?.bottomButtons
        else null
    flowBottomBarList = data
    mergeBottomBarList()
}
