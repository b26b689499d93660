/*
 * Reports the outcome of a fast login: success, or failure with an error code and message.
 */
package com.gallafen.fastlogin.api

import androidx.annotation.Keep

@Keep
interface FastLoginCallback {
    fun onSuccess()

    fun onFailed(errorCode: String, msg: String)
}
