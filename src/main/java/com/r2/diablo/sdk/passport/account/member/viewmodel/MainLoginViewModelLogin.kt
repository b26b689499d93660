/*
 * Sends the login request that matches the login type and the request's class, then dispatches the
 * outcome. A failure posts a failed LoginResult and notifies MemberNotifyService. A success with
 * no nextUrl saves the login type, stamps the response and hands it to mainLoginService. A
 * non-empty nextUrl is also reported as a failure. Each of the three paths commits a "login_end"
 * stat log.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.errorCode
import com.r2.diablo.sdk.passport.account.core.ktx.errorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.unified_account.export.entity.LoginType as UnifiedLoginType
import app.login.LoginResult
import response.ApiResponse

/**
 * 账号登录：按登录方式发起请求，并分发登录结果
 */

suspend fun MainLoginViewModel.loginRequest(
    loginType: LoginType,
    req: Any?,
    loginResType: UnifiedLoginType?,
    isGuideFloatView: Boolean,
    logType: String,
    sceneType: String,
    pageStyle: String,
) {
    var loginResponse: ApiResponse<out ClientResultDTO<out LoginRespDTO>>? = null
    var loginMethod = ""
    // If the type and the request class do not match, loginResponse stays null and the failure
    // path below runs.
    if (loginType == LoginType.PHONE_SMS && req is LoginWithSmsCodeReqDTO) {
        loginResponse = loginByPhoneSms(req)
    } else if (loginType == LoginType.MOBILE_AUTH && req is LoginWithAuthCodeReqDTO) {
        loginResponse = loginByMobileAuth(req)
        // Only mobile auth takes loginMethod from the response body. Every other type passes an
        // empty string to loginBizLog.
        loginMethod = loginResponse?.body()?.data?.loginMethod ?: ""
    } else if (loginType == LoginType.PHONE_PASSWORD && req is LoginByPasswordReqDTO) {
        loginResponse = loginByPassword(req)
    } else if (loginType == LoginType.FORGET_PASSWORD && req is LoginByTokenReqDTO) {
        loginResponse = loginForgotPassword(req)
    }
    // Loading is hidden before any outcome is dispatched, including when no request was sent.
    showLoading(false)
    // A successful response whose data is null is still handled as a failure.
    val loginData = if (isSuccess(loginResponse)) loginResponse?.body()?.data else null
    if (loginData == null) {
        val errorCode = errorCode(loginResponse)
        val errorMessage = errorMessage(loginResponse)
        // A null or empty server msg gives the bare failure text; otherwise the msg is appended
        // after a colon.
        val errorInfo = if (loginResponse?.body()?.msg.isNullOrEmpty()) {
            "登录失败"
        } else {
            "登录失败: ${loginResponse?.body()?.msg}"
        }
        loginResultLive.postValue(LoginResult(false, errorInfo))
        MemberNotifyService.service().onLoginFail(errorCode, errorMessage, loginResType)
        if (isGuideFloatView) {
            MemberNotifyService.service().onGuideOneKeyLoginFail(errorCode, errorMessage, loginResType)
        }

        PassportStatLogger.buildLog("login_end", errorCode, errorMessage, false, logType)
            .addParam("a10", sceneType)
            .commitAsync()
        // The biz log is skipped only for mobile auth started from the guide float view. For
        // example, MOBILE_AUTH with isGuideFloatView true skips it, while PHONE_SMS always logs.
        if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
            loginBizLog(loginType, false, errorCode, errorMessage, pageStyle , loginMethod, sceneType)
        }
        return
    }

    // An empty nextUrl means login is complete. A non-empty one means another step is required, so
    // it is reported as a failure.
    if (loginData.nextUrl.isNullOrEmpty()) {
        localRepository.saveLoginType(loginType.type)
        // These fields are set on the response before handleLoginResult receives it.
        loginData.apply {
            this.loginType = loginResType
            this.loginSceneType = sceneType
        }
        mainLoginService.handleLoginResult(loginData, isGuideFloatView = isGuideFloatView)
        PassportStatLogger.buildLog("login_end", success = true, type = logType)
            .addParam("a10", sceneType)
            .commitAsync()
        loginResultLive.postValue(LoginResult(true, "登录成功"))
        if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
            loginBizLog(loginType, true, pageStyle = pageStyle, loginMethod = loginMethod, sceneType = sceneType)
        }
    } else {
        PassportLogger.debug("MainLoginViewModel login: login failed nextUrl ${loginData.nextUrl}")
        val errorCode = errorCode(loginResponse)
        val errorMessage = errorMessage(loginResponse)
        // The general listener gets a fixed code and message, while the guide listener below gets
        // the response's own code and message.
        MemberNotifyService.service().onLoginFail("LOGIN_FAILED_NEED_PROCESS_NEXT", "need process next", loginResType)
        if (isGuideFloatView) {
            MemberNotifyService.service().onGuideOneKeyLoginFail(errorCode, errorMessage, loginResType)
        }
        loginResultLive.postValue(LoginResult(false, "登录失败"))
        if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
            loginBizLog(loginType, false, errorCode, errorMessage, pageStyle, loginMethod, sceneType)
        }
        PassportStatLogger.buildLog("login_end", errorCode, errorMessage, false, logType)
            .addParam("a10", sceneType)
            .commitAsync()
    }
}
