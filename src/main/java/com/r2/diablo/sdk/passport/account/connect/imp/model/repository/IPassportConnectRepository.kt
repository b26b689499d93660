/*
 * Declares the connect repository contract: both calls take the same target app code, biz id,
 * connect scene and SafeExt, and emit RemoteResult-wrapped responses as a Flow.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import kotlinx.coroutines.flow.Flow

internal interface IPassportConnectRepository {

    /**
     * Fetches a login code for the given target app and scene.
     */
    fun getLoginCode(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: SafeExt
    ): Flow<RemoteResult<GetLoginCodeRespDTO>>

    fun connectLogin(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: SafeExt
    ): Flow<RemoteResult<ConnectLoginRespDTO>>

}
