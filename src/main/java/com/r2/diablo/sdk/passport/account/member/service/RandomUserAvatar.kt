/*
 * Fetches a random avatar URL through the user-info repository and reports one of three outcomes
 * to the callback. The outcomes are request failure, missing data and success. Each report
 * switches to the main dispatcher, so callbacks run on the main thread whatever context the caller
 * suspended from.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainLoginService.randomUserAvatar(callback: IDataCallback<*>) {
    val response = getUserInfoRepository().getUserInfo()

    // A null response is treated like a failed one, and that null is passed on to the failure
    // handler.
    if (response == null || !response.isSuccess()) {
        PassportLogger.debug("MainLoginService randomUserAvatar: failed.")
        withContext(Dispatchers.Main) { randomUserAvatarFailed(callback, response) }
        return
    }

    // The avatar URL is the response body's data field; a null body also lands in the missing-data
    // branch.
    val avatarUrl: String? = response.body?.data

    if (avatarUrl == null) {
        // No data, send callback to client.
        PassportLogger.debug("MainLoginService randomUserAvatar: failed. data is null")
        withContext(Dispatchers.Main) { randomUserAvatarDataMissing(callback, response) }
        return
    }

    // Success, send callback to client.
    PassportLogger.debug("MainLoginService randomUserAvatar: success. ${JsonUtils.toJson(avatarUrl)})}")
    withContext(Dispatchers.Main) { randomUserAvatarSuccess(callback, avatarUrl) }
}
