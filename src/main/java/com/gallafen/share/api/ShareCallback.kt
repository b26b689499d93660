/*
 * Reports a share's outcome; obj defaults to null when callers omit it.
 */
package com.gallafen.share.api

interface ShareCallback {

    fun onComplete(platform: String? ,shareResult: Int, message: String?, obj: Any? = null)

}
