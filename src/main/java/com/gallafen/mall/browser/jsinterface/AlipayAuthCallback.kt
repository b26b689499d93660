/*
 * Passes the outcome of a request back to the web page once an Alipay authorization has a result.
 * Both outcomes call OldBridgeHandler.doAliPayCallBack with the auth result code and differ only
 * in the status string they pass.
 */
package com.gallafen.mall.browser.jsinterface

import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.mall.third.alipay.sdk.auth.AuthResult
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import AppLog.Logger3

internal class AlipayAuthCallback(
    private val handler: OldBridgeHandler,
    private val source: IWVBridgeSource,
    private val result: AuthResult,
    private val resultStatus: String?,
    private val callback: IWVBridgeHandler.Callback?
) : MtopCallback<String?> {
    override fun onError(request: DataRequest, errorCode: String?, errorMessage: String?) {
        // On failure the request's error code replaces the captured status, and "1002" is used
        // when that code is null.
        handler.doAliPayCallBack(
            source,
            result.resultCode,
            errorCode ?: "1002",
            callback
        )
    }

    override fun onSuccess(request: DataRequest, data: String?) {
        Logger3.d("IPullUpService, request onSuccess result= $data")
        // The response data is only logged; the page receives the status captured at construction.
        handler.doAliPayCallBack(source, result.resultCode, resultStatus, callback)
    }
}
