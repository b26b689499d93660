package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

// Reports to the caller that no passportId was given; returns null when there is no callback.
internal suspend fun notifyPassportIdNull(onDataCallback: IDataCallback<QueryUserInfo>?): Unit? {
    // The fixed code lets callers tell a missing passportId apart from a server-side failure.
    return onDataCallback?.onError(
        "USER_INFO_FAILED_PASSPORT_IS_NULL",
        "passportId is null"
    )
}
