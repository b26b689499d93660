/*
 * Sends an avatar change through the user info repository and reports the outcome to an
 * IntegerCallback on the main dispatcher. A null avatar is sent as an empty string. A null
 * response, an unsuccessful one, or one without integer data all go to onError, using the response
 * body's code when there is one and a fixed fallback code otherwise.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainLoginService.updateAvatar(avatar: String?, callback: IntegerCallback?) {
    val apiResponse = userInfoRepository.updateUserAvatar(avatar ?: "")
    if (apiResponse == null || !apiResponse.isSuccess) {
        PassportLogger.debug("MainLoginService updateAvatar: failed.")
        withContext(Dispatchers.Main) {
            val body = apiResponse?.body()
            callback?.onError(body?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL", body?.msg)
        }
        return
    }

    val value: Int? = apiResponse.body()?.data
    val result = value

    if (result == null) {
        PassportLogger.debug("MainLoginService updateAvatar: failed. data is null")
        withContext(Dispatchers.Main) {
            // Here the request succeeded but carried no data, so the body's own code and msg are
            // still passed on, and the fallback is used only when the body is absent.
            val body = apiResponse.body()
            callback?.onError(body?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL", body?.msg)
        }
        return
    }

    PassportLogger.debug(
        "MainLoginService updateAvatar: success. " +
                "${JsonUtils.toJsonString(result)})}"
    )

    withContext(Dispatchers.Main) {
        callback?.onSuccess(result)
    }
}
