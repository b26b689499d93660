/*
 * Supplies an AuthenticateApiKtx by delegating each invocation to ApiProvider, as a no-argument
 * factory function.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import api.ApiProvider
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx

internal object AuthenticateApiKtxFactory : () -> AuthenticateApiKtx {
    override fun invoke(): AuthenticateApiKtx {
        return ApiProvider.authenticateApi()
    }
}
