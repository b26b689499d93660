/*
 * Builds a QueryUserInfo from a login response. Absent user or session fields become empty strings
 * or zero, so callers never see nulls for them.
 */
package com.r2.diablo.sdk.passport.account.core.ktx

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo

fun LoginRespDTO.toQueryInfo(isGuideFloatView: Boolean = false): QueryUserInfo {
    val query = QueryUserInfo()
    query.nickName = this.userBasicInfo?.nickName ?: ""
    query.avatar = this.userBasicInfo?.avatar ?: ""
    query.mobile = this.userBasicInfo?.mobile ?: ""
    query.localId = this.userBasicInfo?.localId ?: ""
    // uid is filled from localId as well, not from a separate field.
    query.uid = this.userBasicInfo?.localId ?: ""
    query.ucid = this.userBasicInfo?.ucid ?: 0L
    query.passportId = this.userBasicInfo?.passportId ?: ""
    query.isRegister =  this.isLocalIdRegister
    query.isPidRegister =  this.isPassportIdRegister
    query.sessionId = this.sessionInfo?.sessionId ?: ""
    // A response without a login type is reported as an automatic login.
    query.loginType = this.loginType ?: LoginType.AUTO_LOGIN
    query.isGuideFloatView = isGuideFloatView
    // Only "switch_login" maps to 2; any other value, including null, maps to 1.
    query.loginSceneType = if(this.loginSceneType == "switch_login") 2 else 1
    return query
}
