package com.r2.diablo.sdk.unified_account.oauth.qq

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hands the QQ access token on to the third-party login (on the main thread), with the user info
 * known so far; the passport login with the token then yields the account.
 */
internal suspend fun fetchQqUserInfo(
    oauthSite: String,
    authDto: Map<String, String>,
    listener: PassportOauthInterface.OauthListener?,
    form: String?,
    gameId: String?,
    userInfo: QueryUserInfo?
) {
    withContext(Dispatchers.Main) {
        listener?.onSuccess(userInfo, oauthSite, authDto)
    }
}
