/*
 * Wraps a third-party login listener so that every success or failure is first forwarded to the
 * wrapped listener and then recorded as a login-result log event. The event is tagged with the
 * given spmb and login type. Failures also attach the raw code and message and show a toast.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.member.utils.MetaLogHelper
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import logging.MetaLogFactory

/**
 * The wrapped listener may be null, in which case only logging and the failure toast happen.
 */
internal class LoginListenerWithLog(
    private val listener: PassportOauthInterface.ThirdPartyLoginListener?,
    private val spmb: String,
    private val loginType:String
) : PassportOauthInterface.ThirdPartyLoginListener {
    override fun onSuccess(queryUserInfo: QueryUserInfo?) {
        // The caller's listener runs before logging, so an exception thrown here skips the log
        // entry.
        listener?.onSuccess(queryUserInfo)
        MetaLogHelper.buildLoginLog(
            MetaLogFactory.instance,
            spmb = spmb,
            type = "trip_panel",
            zone = "result",
            frontPresent = null,
            backPresent = null,
            loginMethod = loginType,
            loginResult = true,  // 登录结果：登录是否成功
            errorCode = null,  // 错误码
            errorMsg = null,  // 错误信息
            autoLogin = false
        ).commitToCustom()

    }

    override fun onFail(code: String, msg: String) {
        listener?.onFail(code, msg)
        // The error fields are passed as null here; the actual code and message travel in the
        // extra map added below under the keys error_code and error_msg.
        MetaLogHelper.buildLoginLog(
            MetaLogFactory.instance,
            spmb = spmb,
            type = "trip_panel",
            zone = "result",
            frontPresent = null,
            backPresent = null,
            loginMethod = loginType,
            loginResult = false,  // 登录结果：登录是否成功
            errorCode = null,  // 错误码
            errorMsg = null,  // 错误信息
            autoLogin = false
        ).add(mapOf("error_code" to code, "error_msg" to msg)).commitToCustom()
        // The toast appears on every failure, even when no listener was supplied.
        ToastUtils.showToast("登录失败")
    }

}
