/*
 * Acts as a no-argument factory that returns a new LoginRepository on every call.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository

internal object LoginRepositoryInitializer : () -> LoginRepository {
    override fun invoke(): LoginRepository {
        return LoginRepository()
    }
}
