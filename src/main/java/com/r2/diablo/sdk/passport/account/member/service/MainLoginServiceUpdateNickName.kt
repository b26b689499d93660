/*
 * Sends a nickname change through the user info repository and reports the outcome to an
 * IntegerCallback, switching to the main dispatcher before each callback. A null name is sent as
 * an empty string. A failed request is logged with the server's code and message, then reported
 * through onError, using a fixed fallback code when the body has no code.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainLoginService.updateNickName(name: String?, callback: IntegerCallback?) {
    val clientResultDTO = userInfoRepository.updateUserNickname(name ?: "")
    if (clientResultDTO == null || !clientResultDTO.isSuccess) {
        val body = clientResultDTO?.body()
        val code = body?.code
        val msg = body?.msg
        PassportLogger.debug("MainLoginService updateNickName: failed. code = $code, msg = $msg")
        withContext(Dispatchers.Main){
            callback?.onError(code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL", msg)
        }
        return
    }

    val value: Int? = clientResultDTO.body()?.data
    val result = value

    // Unlike the failed-request branch, missing data is always reported with the fixed code and
    // message, and any code in the body is ignored.
    if (result == null) {
        PassportLogger.debug("MainLoginService updateNickName: failed. data is null")
        withContext(Dispatchers.Main) {
            callback?.onError(
                "USER_INFO_FAILED_SERVER_RESULT_NULL",
                "data is null",
            )
        }
        return
    }

    PassportLogger.debug(
        "MainLoginService updateNickName: success. " +
                "${JsonUtils.toJsonString(result)})}"
    )

    withContext(Dispatchers.Main) {
        callback?.onSuccess(result)
    }
}
