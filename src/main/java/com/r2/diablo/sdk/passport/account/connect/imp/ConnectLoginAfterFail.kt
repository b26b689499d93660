/*
 * Restarts the connect flow with the same connection info after a failed login. The callback must
 * not be null, or the !! throws.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import connect.model.PassportConnectInfo

/**
 * 登录失败后重新发起绑定
 */
internal fun PassportConnect.connectLoginAfterFail(
    connectInfo: PassportConnectInfo,
    callback: PassportConnectCallback?
) {
    connectLogin(connectInfo, callback!!)
}
