/*
 * Reports a payment as succeeded, failed with a code and message, or cancelled.
 */
package com.gallafen.pay.api

import androidx.annotation.Keep

@Keep
interface IPayCallback {
    fun onSuccess()
    fun onFail(errorCode: String?, msg: String?)
    fun cancel()
}
