package com.r2.diablo.sdk.passport.container_abstract

import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient

/**
 * The web clients a host gives a web container's view.
 */
interface IWebContainerClientAdapter {

    fun getWebViewClient(): WVUCWebViewClient?

    fun getWebChromeClient(): WVUCWebChromeClient?
}
