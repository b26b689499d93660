/*
 * Supplies a new AccountPreferences instance each time it is invoked.
 */
package com.r2.diablo.sdk.passport.account.member.service

import app.passport.storage.AccountPreferences

internal object LocalRepositoryFactory : () -> AccountPreferences {
    override fun invoke() = AccountPreferences()
}
