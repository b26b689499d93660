/*
 * Declares the browser entry points: one-time init with an adapter, web view creation, late
 * WindVane plugin registration and the WindVane settings holder.
 */
package com.gallafen.browser.api

import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView
import androidx.annotation.Keep
import windvane.SettingsHolder

@Keep
interface IBrowserService {
	
	fun init(iBrowserAdapter: IBrowserAdapter)

	fun getJymWebView(context: Context): WVUCWebView

	fun registerWvPluginAfterWindVaneInit()

	val iWindvaneAdapter: SettingsHolder
}
