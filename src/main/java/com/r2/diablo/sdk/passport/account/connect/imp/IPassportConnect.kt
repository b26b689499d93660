/*
 * Defines one contract for connect login: implementers receive the connect info together with a
 * PassportConnectCallback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import connect.model.PassportConnectInfo

interface IPassportConnect {

    /**
     * 连接登陆
     */
    fun connectLogin(connectInfo: PassportConnectInfo, callback: PassportConnectCallback)
}
