package com.gallafen.mall.utils

/**
 * The return link a pull-up brought (the calling app's returnUrl). It is kept for the running
 * process and the "return to app" button is shown for it.
 */
object PendingResult {
    var returnUrl: String? = null
        private set

    fun save(url: String) {
        returnUrl = url
        ReturnAppButton.showReturnButton(url)
    }
}
