/*
 * Sends a login request through the method that matches both the login type and the request's
 * class, then turns the response into success or failure side effects. A login counts as
 * successful only when the result reports success, carries a LoginRespDTO, and that DTO has an
 * empty nextUrl. On success it saves state, hands the DTO to mainLoginService, invokes the
 * callback and posts a success result. Every other case posts a failure to loginResultLive,
 * notifies MemberNotifyService and writes stat and business logs.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByFingerReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode as resultErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.biometric.clearBiometricData
import com.r2.diablo.sdk.passport.account.member.service.MemberNotifyService
import com.r2.diablo.sdk.unified_account.export.entity.LoginType as UnifiedLoginType
import app.login.LoginResult
import response.ApiResponse

/**
 * @description 登录共享主体：统一处理各登录入口的请求发送、结果解析、事件通知、统计与生物识别联动。
 */
internal suspend fun MainLoginViewModel.loginBody(
    loginType: LoginType,
    req: Any?,
    loginResType: UnifiedLoginType?,
    isGuideFloatView: Boolean,
    logType: String,
    sceneType: String,
    pageStyle: String,
    gameId: String,
    callback: ((Boolean, LoginRespDTO?) -> Unit),
) {
    // Filled only on the mobile-auth path, from the auth-code response, so every other login type
    // passes an empty method to loginBizLog.
    var loginMethod = ""
    val loginResp: ApiResponse<*>? = when {
        // Each branch needs both the enum value and the request's runtime class. For example,
        // PHONE_SMS with a LoginByPasswordReqDTO matches no branch, yields null and ends in the
        // failure path.
        loginType == LoginType.PHONE_SMS && req is LoginWithSmsCodeReqDTO -> loginByPhoneSms(req)
        loginType == LoginType.MOBILE_AUTH && req is LoginWithAuthCodeReqDTO -> {
            loginByMobileAuth(req).apply {
                loginMethod = ((this?.data as? ClientResultDTO)?.data as? LoginWithAuthCodeRespDTO)?.loginMethod ?: ""
            }
        }
        loginType == LoginType.PHONE_PASSWORD && req is LoginByPasswordReqDTO -> loginByPassword(req)
        loginType == LoginType.FORGET_PASSWORD && req is LoginByTokenReqDTO -> loginForgotPassword(req)
        loginType == LoginType.FINGERPRINT && req is LoginByFingerReqDTO -> loginByBiometric(req)
        else -> null
    }
    // Called before any outcome is examined, so the null, failure and success paths all pass
    // through it.
    showLoading(false)
    // The DTO is taken only from a successful result. A successful result whose nested data is not
    // a LoginRespDTO still falls into the failure branch below.
    val loginRespDTO = if (loginResp.isResultSuccess() && loginResp != null) {
        (loginResp.data as? ClientResultDTO)?.data as? LoginRespDTO
    } else {
        null
    }
    val errorCode = loginResp.resultErrorCode()
    val errorMsg = loginResp.resultErrorMessage()
    // 注释：登录数据为空时判定为失败，向上层透传登录失败事件。
    if (loginRespDTO == null) {
        // The server message is appended when present. For example, errorMsg "x" gives "登录失败: x",
        // and an empty message gives just "登录失败".
        val loginFailTip = if (errorMsg.isNotEmpty()) {
            "登录失败: $errorMsg"
        } else {
            "登录失败"
        }
        loginResultLive.postValue(LoginResult(false, loginFailTip))
        // Local biometric data is cleared only for these two error codes, and any other failure
        // leaves it in place.
        if (errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND"
            || errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH"
        ) {
            clearBiometricData()
        }
        MemberNotifyService.INSTANCE.onLoginFail(errorCode, errorMsg, loginResType)
        if (isGuideFloatView) {
            MemberNotifyService.INSTANCE.onGuideOneKeyLoginFail(errorCode, errorMsg, loginResType)
        }
        PassportStatLogger.buildLog("login_end", errorCode, errorMsg, false, logType)
            .addParam("a10", sceneType)
            .commitAsyncTimed()
        // Only a mobile-auth login from the guide float view skips the business log; every other
        // combination writes it.
        if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
            loginBizLog(loginType, false, errorCode, errorMsg, pageStyle, loginMethod, sceneType, gameId)
        }
        return
    }
    // The DTO is stamped with loginType and sceneType before handleLoginSuccess and the callback
    // receive it.
    if (loginRespDTO.nextUrl.isNullOrEmpty()) {
        localRepository.saveLastLoginType(loginType.type)
        loginRespDTO.loginType = loginResType
        loginRespDTO.loginSceneType = sceneType
        mainLoginService.handleLoginSuccess(loginRespDTO, isGuideFloatView = isGuideFloatView)
        callback.invoke(true, loginRespDTO)
        delayShowFingerRecommendDialog(loginRespDTO)
        PassportStatLogger.buildLog("login_end", success = true, type = logType)
            .addParam("a10", sceneType)
            .commitAsyncTimed()
        loginResultLive.postValue(LoginResult(true, "登录成功"))
        if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
            loginBizLog(loginType, true, pageStyle = pageStyle, loginMethod = loginMethod, sceneType = sceneType, gameId = gameId)
        }
        return
    } else {
        PassportLogger.warn("MainLoginViewModel login: login failed nextUrl ${loginRespDTO.nextUrl}")
    }
    // 注释：nextUrl 非空说明账号需额外流程接管，当前按登录失败处理并触发兜底通知。
    if (errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_FUND"
        || errorCode == "ERROR_FINGER_PRINT_TOKEN_NOT_MATCH"
    ) {
        clearBiometricData()
    }
    // The general failure notice uses a fixed code, while the guide notice and both logs below
    // pass the response's own errorCode and errorMsg.
    MemberNotifyService.INSTANCE.onLoginFail(
        "LOGIN_FAILED_NEED_PROCESS_NEXT",
        "need process next",
        loginResType
    )
    // Unlike the null-DTO branch, which returns without touching the callback, this path reports
    // false with no DTO.
    callback.invoke(false, null)
    if (isGuideFloatView) {
        MemberNotifyService.INSTANCE.onGuideOneKeyLoginFail(errorCode, errorMsg, loginResType)
    }
    loginResultLive.postValue(LoginResult(false, "登录失败"))
    if (loginType != LoginType.MOBILE_AUTH || !isGuideFloatView) {
        loginBizLog(loginType, false, errorCode, errorMsg, pageStyle, loginMethod, sceneType, gameId)
    }
    PassportStatLogger.buildLog("login_end", errorCode, errorMsg, false, logType)
        .addParam("a10", sceneType)
        .commitAsyncTimed()
}
