package com.r2.diablo.sdk.unified_account.oauth

import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginWithThirdPartyReqDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The third-party login request: the caller's loading state is on while it runs; a login that
 * has to go on in a page (a next url) hands that url to next on the main thread; a thrown error
 * gives no answer, which the caller reports as a failed login.
 */
internal suspend fun safeApiCall(
    request: LoginWithThirdPartyReqDTO,
    next: (String) -> Unit,
    safeExt: SafeExt?
) = try {
    safeExt?.loadingLive?.postValue(true)
    val response = OauthHelper.repository.loginWithThirdParty2(request)
    response.getResult()?.data?.nextUrl?.takeIf { it.isNotEmpty() }?.let { url ->
        withContext(Dispatchers.Main) { next(url) }
    }
    response
} catch (e: Exception) {
    PassportLogger.debug("loginWithThirdParty request failed: ${e.message}")
    null
} finally {
    safeExt?.loadingLive?.postValue(false)
}
