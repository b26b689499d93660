/*
 * Reports the result of a pull-up check for a URL: passed, unsupported, or failed with a code and
 * message.
 */
package com.gallafen.pullup.api

interface CheckPullUpCallback {
    fun onPullUpCheckPassed(url: String)
    fun onPullUpCheckUnsupported(url: String)
    fun onPullUpCheckFailed(url: String, code: String, message: String)
}
