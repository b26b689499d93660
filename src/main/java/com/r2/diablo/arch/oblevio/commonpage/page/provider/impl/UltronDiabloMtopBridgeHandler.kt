/*
 * Serves bridge calls from web pages by running them as Mtop requests through
 * ObleVioDiabloMtopAPI.request and reporting results to the page's callback. Only sources of type
 * "oblevio" that are also LifecycleOwners are served, and their lifecycleScope bounds the request
 * coroutine. The anonymous DataCallback<JSONObject> makes request parse the body as JSONObject,
 * and its two methods turn results into onHandlerCallback calls.
 */
package com.r2.diablo.arch.oblevio.commonpage.page.provider.impl

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import log.AppLog
import thread.ThreadUtils

/**
 * Class: 处理 oblevio 页面发起的 Mtop 请求事件
 *
 */
class UltronDiabloMtopBridgeHandler {

    fun handle(
        source: IWVBridgeSource,
        method: String?,
        params: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // For any other source type, or a source without a lifecycle, nothing runs and the
        // callback is never called.
        if (source.sourceType == "oblevio") {
            (source as? LifecycleOwner)?.lifecycleScope?.let { owner ->
                ObleVioDiabloMtopAPI.request(owner, params, object : DataCallback<JSONObject> {
                    // The parsed JSONObject is serialized back to a string before it reaches the
                    // page.
                    override fun onSuccess(request: DataRequest, data: JSONObject) {
                        dispatchSuccess(request, data.toJSONString(), callback)
                    }

                    override fun onFailure(request: DataRequest, errorCode: String?, errorMessage: String?) {
                        dispatchError(request, errorCode, errorMessage, callback)
                    }
                })
            }
        }
    }

    private fun dispatchError(
        request: DataRequest,
        errorCode: String?,
        errorMessage: String?,
        callback: IWVBridgeHandler.Callback?
    ){
        AppLog.error("DiabloMtopBridgeHandler dispatchError $request $errorCode $errorMessage")
        if (callback != null){
            // The error payload echoes api and v so the page can tell which request failed. The
            // message is also passed as the callback's second argument.
            val errorJson = JSONObject()
            errorJson["api"] = request.api
            errorJson["v"] = request.version
            errorJson["errorCode"] = errorCode
            errorJson["errorMessage"] = errorMessage
            ThreadUtils.runOnMain{
                callback.onHandlerCallback(
                    false,
                    errorMessage,
                    errorJson
                )
            }
        }
    }

    private fun dispatchSuccess(
        request: DataRequest,
        data: String,
        callback: IWVBridgeHandler.Callback?
    ){
        AppLog.info("DiabloMtopBridgeHandler dispatchSuccess $request $data")
        // With a null callback, the result is only logged.
        if (callback != null) {
            ThreadUtils.runOnMain{
                callback.onHandlerCallback(
                    true,
                    "success",
                    data
                )
            }
        }
    }

}
