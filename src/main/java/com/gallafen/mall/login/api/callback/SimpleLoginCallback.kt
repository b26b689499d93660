/*
 * Partial login callback that only logs cancel and failure, so subclasses must implement onSuccess
 * themselves.
 */
package com.gallafen.mall.login.api.callback

import AppLog.Logger3

abstract class SimpleLoginCallback : LoginCallback {
    override fun onCancel() {
        Logger3.info("Login cancel")
    }

    override fun onFailed(e: Exception) {
        Logger3.error("Login onFailed:$e")
    }
}
