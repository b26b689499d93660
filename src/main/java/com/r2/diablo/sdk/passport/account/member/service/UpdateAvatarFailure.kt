/*
 * Reports an avatar update failure when the response itself may be absent.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import response.ApiResponse

internal fun updateAvatarFailure(callback: IDataCallback<*>?, result: ApiResponse<*>?) {
    val code = (result?.body() as ClientResultDTO<*>?)?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL"
    // Unlike the code, the message has no fallback, so the callback may receive a null message.
    val msg = (result?.body() as ClientResultDTO<*>?)?.msg
    callback?.onError(code, msg)
}
