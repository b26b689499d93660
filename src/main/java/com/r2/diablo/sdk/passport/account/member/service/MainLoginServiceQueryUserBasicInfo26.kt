package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import response.ApiResponse

// Forwards the server's error code and message; the code falls back to a generic one when missing.
internal suspend fun notifyQueryUserInfoFailed(
    onDataCallback: IDataCallback<QueryUserInfo>?,
    result: ApiResponse<out ClientResultDTO<*>>?
): Unit? {
    // When result or its body is null, the generic code is sent with a null message.
    return onDataCallback?.onError(
        result?.body()?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
        result?.body()?.msg
    )
}
