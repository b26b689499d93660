/*
 * Asks the evaluation service about the business item behind an IM message. The message's whole
 * extension is sent along with the request. When the reply holds a satisfaction value, that value
 * is written back into the extension and the message is pushed to the view model's message
 * provider.
 */
package com.gallafen.mall.im.viewmodel

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.evaluation.ESource
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2 as RequestParams

//获取评价
suspend fun getEvaluation(messageInfo: MessageInfo, model: ChatListViewModel) {
    val commonApi = MtopServiceFactory.get(CommonApi::class.java)
    // If the extension is null, bizId is sent as null and extInfo is whatever fastjson produces
    // for null.
    val params = RequestParams.createBuilder().addParam("source", ESource.IM.code)
        .addParam("bizId", messageInfo.extension?.get("bizId"))
        .addParam("autoJudgeScene", true)
        .addParam("extInfo", JSON.toJSONString(messageInfo.extension))
        .build()
    val result2 = ResponseConverter.convert(commonApi.getEvaluation(params));
    // updateValue is set before the result is checked, so it is marked even on failure, but the
    // provider is only told on success.
    messageInfo.extension?.put("updateValue", "1")
    if (result2.isSuccess() && result2.data?.result != null) {
        // The message is updated only when satisfaction is present, and it is stored as its
        // integer value in string form.
        result2.data?.result?.evaluation?.satisfaction?.toInt()?.let {
            messageInfo.extension?.put("satisfaction", it.toString())
            model.messageProvider?.updateMessages(arrayListOf(messageInfo))
        }
    }
}
