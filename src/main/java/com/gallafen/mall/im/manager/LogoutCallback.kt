/*
 * Continues IM logout after the user module's logout call: success disconnects the SDK for the
 * stored uid and reports the result to LogoutReleaseCallback.
 */
package com.gallafen.mall.im.manager

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.export.IMSdk
import callback2.Callback2
import log.AppLog

class LogoutCallback(private val uid: String?) : Callback2<Boolean?> {
    override fun onSuccess(result: Boolean?) {
        AppLog.debug("JYM_MSG_IM logoutIM onSuccess() called with")
        IMSdk.getInstance().disconnect(uid.orEmpty(), LogoutReleaseCallback())
    }

    override fun onError2(
        code: Int?,
        errorMsg: String?,
        vararg extra: Any?
    ) {
        AppLog.info("JYM_MSG_IM logoutIM onError, code=$code, errorMsg=$errorMsg, extra=$extra")

        // A failed logout is logged as im_logout_fail and then still goes on to disconnect through
        // onSuccess.
        BizLogBuilder.createTech("im_logout_fail")
            .addArg("code", code)
            .addArg("message", errorMsg)
            .addArg("k1", extra.toString())
            .commit2()

        //登出失败时同样继续释放
        onSuccess(false)
    }

}
