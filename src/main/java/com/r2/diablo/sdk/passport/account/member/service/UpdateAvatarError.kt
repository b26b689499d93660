/*
 * Reports a failed avatar update to an optional callback using the code and message from the
 * response body.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import response.ApiResponse

internal fun updateAvatarError(callback: IDataCallback<*>?, result: ApiResponse<*>) {
    // The body must be a ClientResultDTO or null. A null body yields the fallback code and the
    // message "data is null".
    val code = (result.body() as ClientResultDTO<*>?)?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL"
    val msg = (result.body() as ClientResultDTO<*>?)?.msg ?: "data is null"
    callback?.onError(code, msg)
}
