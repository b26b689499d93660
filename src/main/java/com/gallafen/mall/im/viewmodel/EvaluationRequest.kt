/*
 * Asks the evaluation API about a chat message, sending its bizId and its whole extension map as
 * JSON, and records the result on that message. It always marks the extension with updateValue; on
 * success with a non-null satisfaction, it stores that score and hands the message to the provider
 * for an update.
 */
package com.gallafen.mall.im.viewmodel

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.evaluation.ESource
import com.gallafen.mall.ui.dialog.evaluation.EvaluationArggDTO
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

suspend fun evaluationRequest(messageInfo: MessageInfo, model: ChatListViewModel) {
    val api = MtopServiceFactory.createService(CommonApi::class.java)
    val request = MtopRequestBuilder.createBuilder()
        .putInt("source", ESource.IM.code)
        .putString("bizId", messageInfo.extension?.get("bizId"))
        .putBoolean("autoJudgeScene", true)
        .putString("extInfo", JSON.toJSONString(messageInfo.extension))
        .build()

    val response: ApiResponse<*> = api.getEvaluation(request)
    val requestResult = ResponseConverter.convert(response)
    // These nullable casts give null for missing data, but they throw if data or result holds some
    // other type.
    val res = requestResult.data as DiabloDataResult<*>?
    val result = res?.result as EvaluationArggDTO?
    val evaluation = result?.evaluation
    messageInfo.extension?.put("updateValue", "1")
    if (requestResult.isSuccess()) {
        evaluation?.satisfaction?.let {
            messageInfo.extension?.put("satisfaction", it.toInt().toString())
            model.messageProvider?.updateMessages(arrayListOf(messageInfo))
        }
    }
}
