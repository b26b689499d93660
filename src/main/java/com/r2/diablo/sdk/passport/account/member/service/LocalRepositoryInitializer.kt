/*
 * Acts as a no-argument factory that returns a new AccountPreferences, aliased
 * LocalLoginRepository, on every call.
 */
package com.r2.diablo.sdk.passport.account.member.service

import app.passport.storage.AccountPreferences as LocalLoginRepository

internal object LocalRepositoryInitializer : () -> LocalLoginRepository {
    override fun invoke(): LocalLoginRepository {
        return LocalLoginRepository()
    }
}
