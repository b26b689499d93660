/*
 * Supplies a SecurityRealPersonApiKtx by delegating each invocation to ApiProvider, as a
 * no-argument factory function.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import api.ApiProvider
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx

internal object SecurityRealPersonApiFactory : () -> SecurityRealPersonApiKtx {
    override fun invoke(): SecurityRealPersonApiKtx {
        return ApiProvider.securityRealPersonApi()
    }
}
