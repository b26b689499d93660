/*
 * Fetches all user avatars from the user info repository and sends the result back on
 * Dispatchers.Main. A list goes to loadAllUserAvatarSuccess, and any failure goes to
 * callback.onError.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MainLoginService.loadAllUserAvatarTask(callback: IDataCallback) {
    val response = userInfoRepository.loadAllUserAvatar2()
    // Success needs a non-null response and isResultSuccess. A null response goes to the outer
    // else, which reads getResult() through a safe call.
    if (response != null && response.isResultSuccess()) {
        val liveData = response.getResult()?.getData() as List<*>?
        if (liveData != null) {
            PassportLogger.log("MainLoginService loadAllUserAvatar: success. ${JsonUtils.toJsonString(liveData)})}")
            // The repository call and logging run in the caller's context. Only the success
            // handler and onError are switched to the main thread.
            withContext(Dispatchers.Main) {
                loadAllUserAvatarSuccess(liveData)
            }
        } else {
            PassportLogger.log("MainLoginService loadAllUserAvatar: failed. data is null")
            withContext(Dispatchers.Main) {
                // If the result itself is null, the error falls back to the code
                // USER_INFO_FAILED_SERVER_RESULT_NULL and the message "data is null".
                val result = response.getResult()
                callback.onError(
                    result?.getCode() ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                    result?.getMsg() ?: "data is null"
                )
            }
        }
    } else {
        PassportLogger.log("MainLoginService loadAllUserAvatar: failed.")
        withContext(Dispatchers.Main) {
            val result = response?.getResult()
            // Unlike the data-is-null branch, the message has no fallback here, so onError can
            // receive a null message.
            callback.onError(
                result?.getCode() ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                result?.getMsg()
            )
        }
    }
}
