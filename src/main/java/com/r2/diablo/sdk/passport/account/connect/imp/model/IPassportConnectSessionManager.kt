package com.r2.diablo.sdk.passport.account.connect.imp.model

import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo

/**
 * The connect sessions of one account: added when a connect to another app succeeds, read by the
 * public getSessionInfo, cleared with the account.
 */
interface IPassportConnectSessionManager {

    fun addSessionInfo(session: ConnectSessionInfo)

    fun clearSessions()

    fun getSessionInfo(targetAppCode: String, targetBizId: String?): ConnectSessionInfo?
}
