/*
 * Reports an avatar update error to an optional callback and does nothing when it is null; a
 * missing response or body gives code USER_INFO_FAILED_SERVER_RESULT_NULL and a null message.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse

internal class UpdateAvatarErrorNullable(
    private val callback: IDataCallback<*>?,
    private val result: ApiResponse<out ClientResultDTO<*>>?
        ){

    fun execute() {
        callback ?: return

        callback.onError(
            result?.body()?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
            result?.body()?.msg
        )
    }
}
