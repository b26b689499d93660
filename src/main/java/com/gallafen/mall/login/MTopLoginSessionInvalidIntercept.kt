/*
 * Watches MTop responses for an expired session or a missing privilege and turns either one into a
 * logout and a new login. The synchronous intercept proceeds with the request and then checks the
 * response. The callback path enqueues the request with the listener wrapped in
 * InvalidSessionCallback. handleResponse pulls out the code, message, API name and trace id for
 * checkLogin. Responses are always passed on unchanged.
 */
package com.gallafen.mall.login

import AppLog.Logger3
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * 登录session无效自动拦截器
 */
class MTopLoginSessionInvalidIntercept : Interceptor {

    private fun checkLogin(
        code: String?,
        message: String?,
        apiName: String?,
        traceId: String?
    ) {
        // Only these two exact return codes act; any other code, including null, does nothing.
        if (code == ("FAIL_SYS_SESSION_EXPIRED") ||
            code == ("FAIL_BIZ_NO_PRIVILEGE")
        ) {
            Logger3.error(
                "JYM_NEW_LOGIN, invalid session, " +
                        code + ", " + message + ", " + apiName + ", " + traceId
            )
            BizLogBuilder
                .createTech("login_session_invalid")
                .addArg("code", code)
                .addArg("message", message)
                .addArg("k1", apiName)
                .addArg("k2", "diablo_mretrofit")
                .addArg("k9", traceId)
                .commit2()

            // The login call and the toast run only in the logout completion callback, so a new
            // login starts after logout is done.
            UserLoginHelper.logout {
                Logger3.info("JYM_NEW_LOGIN, logout done, due to invalid session")
                UserLoginHelper.login()
                ToastUtils.showToastMessage("登录信息失效、请重新登录")
            }
        }
    }

    /**
     * If chain is null, response and request are both null, and handleResponse does nothing.
     */
    override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
        val response = chain?.proceed(chain.request())
        val mtopRequest = chain?.request()?.request
        handleResponse(mtopRequest, response)
        return response
    }

    override fun interceptWithCallback(chain: Interceptor.Chain?, listener: IRemoteBaseListener?) {
        val wrap = InvalidSessionCallback(listener, this, chain)
        val mtopRequest = chain?.request()
        chain?.enqueue(mtopRequest, wrap)
    }

    /**
     * A null response is skipped. A null request or a missing stat only leaves the API name or
     * trace id null.
     */
    internal fun handleResponse(rawRequest: MtopRequest?, baseOutDo: MtopResponse?) {
        if (baseOutDo != null) {
            val code = baseOutDo.retCode
            val message = baseOutDo.retMsg
            val name = rawRequest?.apiName
            val traceId = baseOutDo.mtopStat?.eagleEyeTraceId
            checkLogin(code, message, name, traceId)
        }
    }
}
