/*
 * Follows the same flow as the avatar update, for the nickname, and delivers every outcome after
 * switching to Dispatchers.Main. Unlike the avatar flow, the handler for missing data gets no
 * response, and the failure branch reports straight to the callback.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param name 要更新的昵称
 * @param callback 结果在主线程回调
 */
internal suspend fun MainLoginService.updateNickNameInService(name: String?, callback: IntegerCallback?) {
    // A null name is sent as an empty string.
    val response = accessUserInfoRepository().updateUserNickname(name ?: "")
    if (response != null && response.isResultSuccess()) {
        val result = response.body()?.data
        if (result != null) {
            PassportLogger.log("MainLoginService updateNickName: success. ${JsonUtils.toJsonString(result)})}")
            withContext(Dispatchers.Main) {
                onNickNameUpdateSucceeded(this@updateNickNameInService, callback, result)
            }
        } else {
            PassportLogger.log("MainLoginService updateNickName: failed. data is null")
            withContext(Dispatchers.Main) {
                onNickNameUpdateDataMissing(this@updateNickNameInService, callback)
            }
        }
    } else {
        PassportLogger.log("MainLoginService updateNickName: failed. code = ${response?.body()?.code}, msg = ${response?.body()?.msg}")
        withContext(Dispatchers.Main) {
            // The error code falls back to USER_INFO_FAILED_SERVER_RESULT_NULL when the response,
            // its body or its code is null, and the message may be null.
            callback?.onError(
                response?.body()?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                response?.body()?.msg
            )
        }
    }
}
