/*
 * Callbacks reporting a share result per platform: success with data, cancellation, or an error
 * code.
 */
package com.gallafen.mall.share

interface ShareCallback2 {
    fun onSuccess(platform: String?, data: Any?)

    fun onCancel(platform: String?)

    fun onError(platform: String?, errorCode: Int, msg: String?, data: Any? = null)
}
