package com.gallafen.mall.share

import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback
import applog.AppLog

/**
 * Logs the outcome of registering the app with the Xiaohongshu share SDK.
 */
class XhsRegisterCallback : XhsShareRegisterCallback {
    override fun onSuccess() {
        AppLog.info("XhsRegisterCallback registerXhsApp onSuccess")
    }

    override fun onError(errorCode: Int, errorMessage: String?, exception: Exception?) {
        AppLog.error("XhsRegisterCallback registerXhsApp onError: $errorCode, $errorMessage")
    }
}
