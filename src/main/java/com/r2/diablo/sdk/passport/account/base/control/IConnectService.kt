package com.r2.diablo.sdk.passport.account.base.control

/**
 * The account-connect side as the member login sees it: whether a login handed over from another
 * app is under way.
 */
interface IConnectService {

    fun isInConnectLogin(): Boolean
}
