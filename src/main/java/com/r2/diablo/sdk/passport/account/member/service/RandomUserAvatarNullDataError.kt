/*
 * Reports a successful avatar response that carried no data; without a response or body the code
 * falls back to USER_INFO_FAILED_SERVER_RESULT_NULL and the message to "data is null".
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse

class RandomUserAvatarNullDataError(
    private val callback: IDataCallback<*>,
    private val result: ApiResponse<out ClientResultDTO<*>>?,
      ) {

    fun execute() {
        callback.onError(
            result?.body()?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
            result?.body()?.msg ?: "data is null",
        )
    }
}
