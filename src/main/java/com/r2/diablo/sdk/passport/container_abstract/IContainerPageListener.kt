package com.r2.diablo.sdk.passport.container_abstract

/**
 * What a container tells its host about the page it shows: load start, finish and errors, the
 * page's title, and the page asking to be closed.
 */
interface IContainerPageListener {

    fun onPageStart(preload: Boolean)

    fun onPageFinish(preload: Boolean)

    fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?)

    fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?)

    fun onReceiveTitle(title: String)

    fun notifyClose()
}
