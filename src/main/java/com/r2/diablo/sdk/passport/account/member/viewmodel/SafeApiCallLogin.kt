/*
 * Each public wrapper below hands its request to safeLoginCall as a lambda that calls the one
 * lazily created LoginRepository shared by the file. safeLoginCall first raises the loading flag,
 * unless the page is in transition style, and then runs the call. A call that completes passes its
 * ApiResponse through unchanged. A call that throws is logged with the view model's login scene.
 * The wrappers differ only in the request and response DTO types and the repository method they
 * call.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByFingerReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithAuthCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByFingerRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByLoginTokenRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginByPasswordRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithSmsCodeRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import response.ApiResponse

/*
 * The login requests of the login page: each shows the page's loading state (the translucent page
 * keeps its own, so it is skipped there), sends the request, and turns a thrown error into no
 * answer, which the caller reports as a failed login.
 */

private val loginRepository by lazy { LoginRepository() }

/**
 * Generic over the response body, so every login type shares one loading and error path;
 * showLoading may be null, and then no loading state is set.
 */
private suspend fun <T> safeLoginCall(
    showLoading: SafeExt?,
    isTransition: Boolean,
    viewModel: MainLoginViewModel,
    call: suspend () -> ApiResponse<T>
): ApiResponse<T>? {
    if (!isTransition) {
        // postValue can be called from any thread, so this does not depend on the dispatcher the
        // caller runs on; observers see the value later, on the main thread.
        showLoading?.loadingLive?.postValue(true)
    }
    // The try is an expression: its value is the response of call(), or null from the catch
    // branch.
    return try {
        call()
    } catch (e: Exception) {
        // Logs the exception message together with loginSceneType, so a failure can be tied to the
        // login scene it happened in.
        PassportLogger.debug("MainLoginViewModel login request failed: ${e.message}, scene = ${viewModel.loginSceneType}")
        // Callers get null rather than an exception and must treat null as a failed request.
        null
    }
}

/**
 * Auth-code login: sends the LoginWithAuthCodeReqDTO through loginWithAuthCode.
 */
internal suspend fun safeApiCallLoginByMobileAuth(
    req: LoginWithAuthCodeReqDTO, showLoading: SafeExt?, isTransition: Boolean, viewModel: MainLoginViewModel
): ApiResponse<ClientResultDTO<LoginWithAuthCodeRespDTO>>? =
    safeLoginCall(showLoading, isTransition, viewModel) { loginRepository.loginWithAuthCode(req) }

internal suspend fun safeApiCallLoginByPhoneSms(
    req: LoginWithSmsCodeReqDTO, showLoading: SafeExt?, isTransition: Boolean, viewModel: MainLoginViewModel
): ApiResponse<ClientResultDTO<LoginWithSmsCodeRespDTO>>? =
    safeLoginCall(showLoading, isTransition, viewModel) { loginRepository.loginWithSmsCode(req) }

internal suspend fun safeApiCallLoginByPassword(
    req: LoginByPasswordReqDTO, showLoading: SafeExt?, isTransition: Boolean, viewModel: MainLoginViewModel
): ApiResponse<ClientResultDTO<LoginByPasswordRespDTO>>? =
    safeLoginCall(showLoading, isTransition, viewModel) { loginRepository.loginByPassword(req) }

/**
 * Biometric login: the finger request DTO goes to loginByBiometric.
 */
internal suspend fun safeApiCallLoginByBiometric(
    req: LoginByFingerReqDTO, showLoading: SafeExt?, isTransition: Boolean, viewModel: MainLoginViewModel
): ApiResponse<ClientResultDTO<LoginByFingerRespDTO>>? =
    safeLoginCall(showLoading, isTransition, viewModel) { loginRepository.loginByBiometric(req) }

/** The forgot-password login runs without the loading state. */
internal suspend fun safeApiCallLoginForgotPassword(
    req: LoginByTokenReqDTO, isTransition: Boolean, viewModel: MainLoginViewModel
): ApiResponse<ClientResultDTO<LoginByLoginTokenRespDTO>>? =
    safeLoginCall(null, isTransition, viewModel) { loginRepository.loginByLoginToken(req) }
