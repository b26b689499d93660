/*
 * Acts as a zero-argument factory returning a new LocalLoginRepository on every call.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import app.passport.storage.AccountPreferences as LocalLoginRepository

internal object LocalRepositoryInitializer : () -> LocalLoginRepository {
    override fun invoke(): LocalLoginRepository {
        return LocalLoginRepository()
    }
}
