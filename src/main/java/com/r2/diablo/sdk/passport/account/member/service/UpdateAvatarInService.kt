/*
 * Sends a new avatar to the user-info repository within the caller's coroutine, then switches to
 * Dispatchers.Main to pass the callback to one of three handlers: one for success with returned
 * data, one for a successful result without data, and one for a failed or absent response.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @param avatar 要更新的头像url
 * @param callback 结果在主线程回调
 */
internal suspend fun MainLoginService.updateAvatarInService(avatar: String?, callback: IntegerCallback?) {
    // A null avatar is sent as an empty string, so the request is always made.
    val response = accessUserInfoRepository().updateUserAvatar(avatar ?: "")
    // A null response also takes the failure branch, whose handler receives it as null.
    if (response != null && response.isResultSuccess()) {
        val result = response.body()?.data
        if (result != null) {
            PassportLogger.log("MainLoginService updateAvatar: success. ${JsonUtils.toJsonString(result)})}")
            withContext(Dispatchers.Main) {
                onAvatarUpdateSucceeded(this@updateAvatarInService, callback, result)
            }
        } else {
            PassportLogger.log("MainLoginService updateAvatar: failed. data is null")
            withContext(Dispatchers.Main) {
                onAvatarUpdateDataMissing(this@updateAvatarInService, callback, response)
            }
        }
    } else {
        PassportLogger.log("MainLoginService updateAvatar: failed.")
        withContext(Dispatchers.Main) {
            onAvatarUpdateFailed(this@updateAvatarInService, callback, response)
        }
    }
}
