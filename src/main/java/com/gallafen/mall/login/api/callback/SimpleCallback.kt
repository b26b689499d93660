/*
 * Callback that reports one result of type T on success, or an optional code and message on
 * failure.
 */
package com.gallafen.mall.login.api.callback

interface SimpleCallback<in T> {
    fun onSuccess(result: T)
    fun onFailed(code: String?, message: String?)
}
