/*
 * Declares what a browser host supplies: host and ssids strings, a JS bridge object and its class
 * name, and a toolbar view.
 */
package com.gallafen.browser.api

import android.content.Context
import android.view.View

import com.r2.diablo.base.webview.IWVBridgeSource

interface IBrowserAdapter {

    fun getWebHost(): String?

    fun getSsids(): String?

    fun getInterfaceJsBridge(source: IWVBridgeSource): Any?

    fun getJSBridgeClassName(): String?

    fun createToolBar(context: Context): View?
}
