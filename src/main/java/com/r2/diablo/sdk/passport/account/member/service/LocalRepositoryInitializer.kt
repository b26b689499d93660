package com.r2.diablo.sdk.passport.account.member.service

import localrepo.LocalLoginRepository

/**
 * Builds a new LocalLoginRepository on every call; nothing is cached here.
 */
internal object LocalRepositoryInitializer : () -> LocalLoginRepository {
    override fun invoke(): LocalLoginRepository {
        return LocalLoginRepository()
    }
}
