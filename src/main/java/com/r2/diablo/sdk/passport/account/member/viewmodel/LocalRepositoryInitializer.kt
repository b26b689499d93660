package com.r2.diablo.sdk.passport.account.member.viewmodel

import repository.LocalLoginRepository

/**
 * Every call builds a new LocalLoginRepository; no instance is cached or shared.
 */
internal object LocalRepositoryInitializer : () -> LocalLoginRepository {
    override fun invoke(): LocalLoginRepository {
        return LocalLoginRepository()
    }
}
