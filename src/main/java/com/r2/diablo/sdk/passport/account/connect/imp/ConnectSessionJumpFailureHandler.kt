/*
 * Handles jump failures by reporting reloginError, wrapping the cause, to both the jump-failure
 * stat and the callback. It does not touch the loading indicator.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import connect.model.PassportConnectErrors

internal class ConnectSessionJumpFailureHandler(
    private val collector: ConnectSessionCollector
) : (Throwable) -> Unit {

    override fun invoke(cause: Throwable) {
        with(collector.session) {
            PassportConnect.stat().onConnectJumpFailure(
                connectInfo,
                PassportConnectErrors.reloginError.withCause(cause)
            )
            callback?.onConnectFailure(connectInfo, PassportConnectErrors.reloginError.withCause(cause))
        }
    }

}
