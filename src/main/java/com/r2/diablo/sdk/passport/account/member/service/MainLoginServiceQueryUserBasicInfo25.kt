package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

// Reports to the caller that the server returned no data; returns null when there is no callback.
internal suspend fun notifyServerDataNull(onDataCallback: IDataCallback<QueryUserInfo>?): Unit? {
    // Shares its code with the fallback used when a failed response carries no code.
    return onDataCallback?.onError("USER_INFO_FAILED_SERVER_RESULT_NULL", "data is null")
}
