/*
 * Wraps an optional ThirdPartyLoginListener so that each OAuth login result is first forwarded to
 * it and then logged as a trip_panel result event, tagged with spmb and loginType and committed to
 * the custom track.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.ToastUtils
import com.r2.diablo.sdk.passport.account.member.utils.LoginLogUtil
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.ThirdPartyLoginListener
import passport.PassportTrack

/**
 * OAuth 登录事件埋点
 */
internal class ThirdPartyLoginTracker(
    private val listener: ThirdPartyLoginListener?,
    private val spmb: String,
    private val loginType: String
): ThirdPartyLoginListener {

    /**
     * Forwards the failure, records it with error_code and error_msg attached, then shows a 登录失败
     * toast; a null listener only skips the forwarding.
     */
    override fun onFail(code: String, msg: String) {
        listener?.onFail(code, msg)
        LoginLogUtil.buildLog(
            PassportTrack,
            spmb,
            "trip_panel",
            "result",
            loginType = loginType,
            isSuccess = false
        ).add(
            mutableMapOf<String, String>().apply {
                put("error_code", code)
                put("error_msg", msg)
            }
        ).commitToCustom()
        ToastUtils.showToastText("登录失败")
    }

    /**
     * Success is recorded without extra fields and shows no toast.
     */
    override fun onSuccess(queryUserInfo: QueryUserInfo?) {
        listener?.onSuccess(queryUserInfo)
        LoginLogUtil.buildLog(
            PassportTrack,
            spmb,
            "trip_panel",
            "result",
            loginType = loginType,
            isSuccess = true
        ).commitToCustom()

    }
}
