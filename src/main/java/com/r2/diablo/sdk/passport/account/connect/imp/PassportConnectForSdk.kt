package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.base.control.IConnectService

/**
 * The connect side as the member login asks it: a connect login is under way between its start
 * and its result.
 */
class PassportConnectForSdk : IConnectService {

    override fun isInConnectLogin(): Boolean = ConnectLoginTask.loginInProgress.value == true
}
