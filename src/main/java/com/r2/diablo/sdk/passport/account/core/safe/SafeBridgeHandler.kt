/*
 * JavaScript bridge handler registered under the name "safe" that exposes one API, verifyIdentity.
 * A call with a token copies token, type, status and prompt into a Bundle. The Bundle is sent to
 * the page's bridge source as a "verifyIdentity" event. Other method names are ignored.
 */
package com.r2.diablo.sdk.passport.account.core.safe

import android.os.Bundle
import android.taobao.windvane.webview.IWVWebView
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.IWebViewExtra
import com.r2.diablo.sdk.passport.account.base.bridge.BasePassportBridgeHandler
import com.r2.diablo.sdk.passport.account.base.bridge.IPassportWebBridgeHandler

/**
 * 安全JsBrideHandler
 */
internal class SafeBridgeHandler: BasePassportBridgeHandler(
    BasePassportBridgeHandler.ApiNameBuilder().apply {
        setHandlerName(HANDLER_NAME)
        addApi("verifyIdentity")
    }
) {

    override fun handleAsync(
        webView: IWVWebView,
        webViewExtra: IWebViewExtra,
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IPassportWebBridgeHandler.Callback?
    ) {
        when(method) {
            "verifyIdentity" -> {
                // Calls with no arguments or no token key are dropped and raise no event.
                if (args != null && args.containsKey(TOKEN)) {
                    val param = Bundle().apply {
                        putString(TOKEN, args.getString(TOKEN))
                        // A missing type, status or prompt key is stored as a null string rather
                        // than skipped.
                        putString(TYPE, args.getString(TYPE))
                        putString(STATUS, args.getString(STATUS))
                        putString(PROMPT, args.getString(PROMPT))
                    }
                    source.onBridgeEvent("verifyIdentity", param, null)
                }
            }
        }
    }

    companion object {
        private const val HANDLER_NAME = "safe"

        /**
         * These keys name fields in the JavaScript arguments and in the event Bundle.
         */
        const val TOKEN = "token"
        const val TYPE = "type"
        const val STATUS = "status"
        const val PROMPT = "prompt"
        const val DATA = "data"
        const val RESULT = "result"
    }
}
