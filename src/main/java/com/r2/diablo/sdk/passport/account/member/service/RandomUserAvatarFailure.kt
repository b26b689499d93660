/*
 * Reports a failed avatar request to the callback with the response's code and message; a null
 * response or body gives code USER_INFO_FAILED_SERVER_RESULT_NULL and a null message.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse

class RandomUserAvatarFailure(
    private val callback: IDataCallback<*>,
    private val result: ApiResponse<out ClientResultDTO<*>>?,
      ){

    fun execute() {
        callback.onError(
            result?.body()?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
            result?.body()?.msg
            )
    }
}
