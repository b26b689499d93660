/*
 * Supplies IM SDK tokens on request: each refresh launches a coroutine on the IO dispatcher that
 * fetches a token for the current app uid and device id, converts the response and answers the SDK
 * callback. The callback is invoked from that background coroutine, not from the caller's thread.
 * Only a ResponseResult.Success carrying a non-null IMToken yields onSuccess; the other handled
 * outcomes go to onError2 with code -1.
 */
package com.gallafen.mall.im.manager

import android.os.SystemClock
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.model.IMToken
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import im.token.IMSdkToken
import im.token.TokenRefresher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import callback2.Callback2
import log.AppLog

class TokenProviderImpl : TokenRefresher{
    override fun refresh(
        deviceId: String,
        lastToken: IMSdkToken?,
        callback: Callback2<IMSdkToken?>
    ) {
        AppLog.debug("JYM_MSG_IM requestToken() called with: deviceId = [" + deviceId + "], lastToken = ["
                + lastToken + "], callback = [" + callback + "]"
        )
        val start = SystemClock.uptimeMillis()

        GlobalScope.launch (Dispatchers.IO) {
            // When no user is logged in, the uid falls back to an empty string and the request is
            // still sent.
            val uid = UserLoginHelper.uid ?: ""
            val response = IMInitHelper.instance.getToken(uid, deviceId)
            if (response != null) {
                val responseResult = ResponseConverter.convert(response)
                if (responseResult != null) {
                    val resultWrapper = responseResult.data as DiabloDataResult<*>?
                    val imToken = resultWrapper?.result as IMToken?

                    AppLog.debug("JYM_MSG_IM requestToken " + responseResult.code + ", " + responseResult.message + ", token:" + imToken)

                    // The tech event is committed only when conversion produced a result; the
                    // null-response and null-conversion paths report an error without logging it.
                    val bizLog = BizLogBuilder.createTech("im_get_token")
                    val isSuccess = responseResult is ResponseResult.Success
                    if (isSuccess && imToken != null) {
                        callback.onSuccess(
                            IMSdkToken.create(
                                imToken.accessToken,
                                imToken.refreshToken,
                                imToken.expiredTime
                            )
                        )
                    } else {
                        // The error message joins the server code and message with an underscore;
                        // for example, code 500 with message busy becomes 500_busy.
                        callback.onError2(-1, "${responseResult.code}_${responseResult.message}")
                        bizLog.addArg("code", responseResult.code)
                        bizLog.addArg("message", responseResult.message)
                    }
                    // Duration is measured from before the coroutine was launched, so it includes
                    // the dispatch wait as well as the request.
                    bizLog.addArg("duration", SystemClock.uptimeMillis() - start)
                        .addArg("type", if (isSuccess && imToken != null) "success" else "fail")
                        .commit2()
                } else {
                    callback.onError2(-1, "response convert null")
                }
            } else {
                callback.onError2(-1, "response null")
            }
        }

    }
}
