/*
 * Converts the server response to a QueryUserInfo, overwrites its identity fields with the given
 * local values and hands it to onData.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import passport.support.toUserInfo

// Hands the queried user info, completed with the local account fields, to the caller.
internal suspend fun deliverQueryUserInfo(
    onDataCallback: IDataCallback<QueryUserInfo>?,
    passportId: String?,
    data: QueryUserBasicInfoRespDTO,
    newLocalId: String?,
    ucid: Long,
    loginType: LoginType?
): Unit? {
    // With no callback, data is never converted and null is returned.
    return onDataCallback?.let { callback ->
        val userInfo = data.toUserInfo()
        userInfo.passportId = passportId
        userInfo.localId = newLocalId
        // uid copies newLocalId too, so it always equals localId, including when both are null.
        userInfo.uid = newLocalId
        userInfo.ucid = ucid
        userInfo.loginType = loginType
        callback.onData(userInfo)
    }
}
