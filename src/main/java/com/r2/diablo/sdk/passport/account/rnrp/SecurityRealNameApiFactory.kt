/*
 * Supplies a SecurityRealNameApiKtx by delegating each invocation to ApiProvider, as a no-argument
 * factory function.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import api.ApiProvider
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx

internal object SecurityRealNameApiFactory : () -> SecurityRealNameApiKtx {
    override fun invoke(): SecurityRealNameApiKtx {
        return ApiProvider.securityRealNameApi()
    }
}
