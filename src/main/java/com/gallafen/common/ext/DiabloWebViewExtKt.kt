/*
 * Looks up a js-bridge handler by method name through DiablobaseWebView.getInstance(), and logs a
 * "get_diablo_wv_handler_fail" tech event with the method and source type when the lookup returns
 * null.
 */
package com.gallafen.common.ext

import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * 获取 Diablo 的 base hybrid api js-bridge 方法
 */
fun DiablobaseWebView.getDiabloWVHandler(
    method: String?,
    sourceType: String?,
): IWVBridgeHandler? =
    try {
        val handler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(method)
        if (handler == null) {
            BizLogBuilder.createTech("get_diablo_wv_handler_fail")
                .addArg("k1", method)
                .addArg("type", sourceType)
                .commit2()
        }
        handler
    } catch (e: Exception) {
        // A thrown lookup is logged the same way plus its root message and also yields null, so
        // callers get one null result for both failures.
        BizLogBuilder.createTech("get_diablo_wv_handler_fail")
            .addArg("k1", method)
            .addArg("type", sourceType)
            .addArg("message", ThrowableUtils.getRootMessage(e))
            .commit2()
        null
    }
