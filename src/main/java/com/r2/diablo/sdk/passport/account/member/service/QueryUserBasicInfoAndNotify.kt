/*
 * Fetches a passport's basic profile from the server and caches it locally. It copies part of the
 * profile into any stored switch-account session and delivers the profile on the main thread. The
 * login ticket is read before the request. When the ticket belongs to the same passport, the
 * delivered info is enriched with that login's localId, ucid and login type. The empty id, missing
 * data and server failure outcomes are each reported on the main thread.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import passport.support.toUserInfo

internal suspend fun MainLoginService.queryUserBasicInfoAndNotify(
    passportId: String?,
    onDataCallback: IDataCallback<QueryUserInfo>?,
    localId: String
) {
    // A null or empty id stops here, before any server request or cache write.
    if (passportId.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            notifyPassportIdNull(onDataCallback)
        }
        return
    }
    //  先获取token
    val loginToken = getLoginTicket()
    val resp = userInfoRepository.queryUserBasicInfo(passportId)
    // A successful response whose data is null is handled separately from a failed response.
    if (resp?.isResultSuccess() == true) {
        val data = resp.result?.data
        if (data != null) {
            localRepository.setUserBasicInfo(passportId, data)
            // Only avatar, mobile and nickname are copied into an existing session; no session is
            // created when none exists for this passport.
            SwitchAccountSessionUtils.getSessionByPassportId(passportId)?.let { session ->
                session.userBasicInfo?.avatar = data.avatar
                session.userBasicInfo?.mobile = data.mobile
                session.userBasicInfo?.nickName = data.nickname
                SwitchAccountSessionUtils.addOrUpdateSession(session)
            }
            //使用 json 数据打印
            PassportLogger.info("MainLoginService queryUserBasicInfo: success. " + JsonUtils.toJsonString(data) + ")}")
            withContext(Dispatchers.Main) {
                // These three values come from the ticket only when it belongs to the queried
                // passport. For a ticket for passport A and a query for B, the code uses the
                // caller's localId, a ucid of 0 and AUTO_LOGIN.
                val getLocalId = if (loginToken != null
                    && loginToken.userBasicInfo?.passportId == passportId
                ) {
                    loginToken.userBasicInfo?.localId
                } else {
                    localId
                }
                val ucId = if (loginToken != null
                    && loginToken.userBasicInfo?.passportId == passportId
                ) {
                    loginToken.userBasicInfo?.ucid
                } else {
                    0L
                }
                val passportType = if (loginToken != null
                    && loginToken.userBasicInfo?.passportId == passportId
                ) {
                    loginToken.loginType ?: LoginType.AUTO_LOGIN
                } else {
                    LoginType.AUTO_LOGIN
                }

                onDataCallback?.onData(data.toUserInfo().also {
                    it.passportId = passportId
                    it.localId = getLocalId
                    // uid always receives the same value as localId.
                    it.uid = getLocalId
                    // A matching ticket whose ucid is null still yields 0.
                    it.ucid = ucId ?: 0L
                    it.loginType = passportType
                })
            }
        } else {
            PassportLogger.info("MainLoginService queryUserBasicInfo: failed. data is null")
            withContext(Dispatchers.Main) {
                notifyServerDataNull(onDataCallback)
            }
        }
    } else {
        PassportLogger.info("MainLoginService queryUserBasicInfo: failed.")
        withContext(Dispatchers.Main) {
            // A null response or result falls back to the code USER_INFO_FAILED_SERVER_RESULT_NULL
            // with a null message.
            onDataCallback?.onError(
                resp?.result?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                resp?.result?.msg
            )
        }
    }
}
