/*
 * Adds Kotlin helpers for webview: a builder-lambda factory for WebViewSettings, and a Diablobase
 * extension property that returns the DiablobaseWebView singleton.
 */
package com.r2.diablo.base.webview.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.webview.DiablobaseWebView
import com.r2.diablo.base.webview.WebViewSettings

const val LIBRARY_NAME = "diablo-webview-ktx"

/**
 * Each call starts from a new Builder, so no settings carry over between calls.
 */
fun webviewSettings(
    init: WebViewSettings.Builder.() -> Unit
): WebViewSettings =
    WebViewSettings.Builder().apply(init).build()
/**
 * Returns the webview component associated with this [Diablobase] instance.
 */
val Diablobase.webview: DiablobaseWebView
    get() =
        DiablobaseWebView.getInstance()
