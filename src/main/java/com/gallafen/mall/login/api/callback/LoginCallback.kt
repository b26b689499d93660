/*
 * Receives the outcome of a login: success with a nullable event, failure, or cancellation.
 */
package com.gallafen.mall.login.api.callback

import app.login.event.UserLoginEvent

interface LoginCallback {
    fun onSuccess(loginEvent: UserLoginEvent?)
    fun onFailed(e: Exception)
    fun onCancel()
}
