/*
 * Supplies the browser module, through IBrowserAdapter, with app-specific values: the ssids
 * string, a toolbar view, the web host, the bridge's exposed name and the bridge object itself.
 * Each method either delegates to a shared helper or builds a new object, and the class keeps no
 * state.
 */
package com.gallafen.mall.app.browser

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.gallafen.browser.api.IBrowserAdapter
import com.gallafen.commonlibrary.cookie.SsidsUtil
import com.gallafen.mall.browser.jsinterface.JsBridgeInvoker
import com.gallafen.mall.browser.jsinterface.JymaoJsBridge
import com.gallafen.mall.ui.CommonActionBarComponent
import com.r2.diablo.base.webview.IWVBridgeSource
import id.HostConfig

class BrowserAdapter : IBrowserAdapter {
    override fun getSsids(): String? {
        return SsidsUtil.getSsids()
    } //获取Jymao ssids

    override fun createToolBar(context: Context): View {
        // A new action bar view is built on every call, tied to the given context.
        return CommonActionBarComponent(context)
    }

    override fun getWebHost(): String {
        return HostConfig.getHost()
    }

    override fun getJSBridgeClassName(): String {
        return "jiaoyimaoClient"
    }

    /**
     * Each call builds a new JymaoJsBridge bound to the given bridge source.
     */
    override fun getInterfaceJsBridge(wvBridgeSource: IWVBridgeSource): Any {
        // The as? casts give null when the source's context is not an Activity or its view is not
        // a WebView, so the invoker receives nulls instead of the call throwing.
        return JymaoJsBridge(
            wvBridgeSource.context,
            JsBridgeInvoker(wvBridgeSource.context as? Activity, wvBridgeSource.sourceView as? WebView)
        )
    }
}
