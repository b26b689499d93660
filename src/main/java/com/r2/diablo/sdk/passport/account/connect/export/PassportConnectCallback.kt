/*
 * Callback for the final outcome of a connect attempt. It receives the connect info together with
 * either a login ticket on success or an error on failure.
 */
package com.r2.diablo.sdk.passport.account.connect.export

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

interface PassportConnectCallback {

    /**
     * 连接成功
     *
     * @param loginTicket 票据
     */
    fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO)

    /**
     * 连接失败
     *
     * @param connectError 错误
     */
    fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError)
}
