package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

/**
 * The request token of a connect login still waiting for its answer. While one is held, a login
 * success that arrives is not taken as the connect's own; a failed or restarted connect clears it.
 */
object PendingLoginHolder {

    @Volatile
    @JvmStatic
    var requestToken: String? = null

    @JvmStatic
    fun setPending(token: String?) {
        requestToken = token
    }

    @JvmStatic
    fun setPendingLogin(token: String?) {
        requestToken = token
    }
}
