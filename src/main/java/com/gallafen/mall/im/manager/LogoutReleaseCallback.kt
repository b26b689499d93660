/*
 * Final callback for the SDK disconnect at the end of logout; it only logs the outcome and starts
 * nothing further.
 */
package com.gallafen.mall.im.manager

import callback2.Callback2
import log.AppLog

class LogoutReleaseCallback : Callback2<Boolean> {
    override fun onSuccess(result: Boolean?) {
        AppLog.debug("JYM_MSG_IM logoutIM releaseServiceManager onSuccess")
    }

    override fun onError2(
        code: Int?,
        errorMsg: String?,
        vararg extra: Any?
    ) {
        AppLog.info("JYM_MSG_IM logoutIM releaseServiceManager onError, code=$code, errorMsg=$errorMsg, extra=$extra")
    }
}
