/*
 * Exposes a connect login API to WebView JavaScript through the passport bridge, registered under
 * the handler name connect with the single API connectLogin. handleAsync routes that method name
 * to connectLogin, which copies five string fields from the args into a ConnectInfo and hands it
 * to the account's connect component. The result reaches the page only through the bridge
 * callback, either from the connect callback or from the catch block.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import android.taobao.windvane.webview.IWVWebView
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo
import account.PassportAccount
import biometric.ConnectError

internal class PassportConnectBridgeHandler :
    BasePassportBridgeHandler(BasePassportBridgeHandler.ApiNameBuilder().setHandlerName("connect")
    .addApi("connectLogin")) {
    override fun handleAsync(
        webView: IWVWebView,
        webViewExtra: IWebViewExtra,
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IPassportWebBridgeHandler.Callback?,
    ) {
        // Other method names are ignored, so the bridge callback is never invoked for them.
        if ("connectLogin" == method) {
            connectLogin(args, callback)
        }
    }

    private fun connectLogin(args: JSONObject?, callback: IPassportWebBridgeHandler.Callback?) {
        try {
            // Missing args or missing keys leave these values null, and ConnectInfo receives them
            // unchanged; targetAppCode and targetBizId fill its app code and biz id positions.
            val url = args?.getString("url")
            val connectType = args?.getString("connectType")
            val connectAppCode = args?.getString("targetAppCode")
            val connectBizId = args?.getString("targetBizId")
            val connectScene = args?.getString("connectScene")
            // These callbacks echo the original args back, and are the only report of a handed-off
            // connect.
            val connectCallback = object :IPassportConnectCallback {
                override fun onConnectSuccess(connectSessionInfo: ConnectSessionInfo) {
                    callback?.onHandlerCallback(true, "", args)
                }

                override fun onConnectFailure(
                    connectSessionInfo: ConnectSessionInfo,
                    connectError: ConnectError,
                ) {
                    // A failure passes the connect error's message to the page, while a success
                    // passes an empty message.
                    callback?.onHandlerCallback(false, connectError.errorMessage, args)
                }
            }
            val passportAccount = PassportAccount.getInstance()
            passportAccount.connectComponent.connectLogin(
                ConnectInfo(
                    url,
                    connectType,
                    connectAppCode,
                    connectBizId,
                    connectScene
                ), connectCallback
            )
        } catch (error: Throwable) {
            // Any throwable, including one from reading args, is reported with a null payload.
            callback?.onHandlerCallback(false, error.message, null)
            return
        }
    }
}
