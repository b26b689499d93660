package com.gallafen.mall.browser.jsinterface

import com.gallafen.mall.third.alipay.sdk.IAilPayAuth
import com.gallafen.mall.third.alipay.sdk.auth.AuthResult
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The page's aliPayAuth call: Alipay's auth result goes back to the page (aliPayCallBack) and to
 * the bridge callback, with its result code and status.
 */
internal class AlipayAuthListener(
    private val source: IWVBridgeSource,
    private val handler: OldBridgeHandler,
    private val callback: IWVBridgeHandler.Callback?
) : IAilPayAuth {
    override fun auth(result: AuthResult) {
        handler.doAliPayCallBack(source, result.resultCode, result.resultStatus, callback)
    }
}
