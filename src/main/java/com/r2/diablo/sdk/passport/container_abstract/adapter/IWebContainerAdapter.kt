package com.r2.diablo.sdk.passport.container_abstract.adapter

import android.content.Context
import android.taobao.windvane.webview.IWVWebView

/**
 * Makes the web view that the passport's web containers show their pages in.
 */
interface IWebContainerAdapter {

    fun getWebContainerView(context: Context?): IWVWebView?
}
