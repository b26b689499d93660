package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.repository.OldLoginRepository

// Initializer of MainLoginService's lazily created oldLoginRepository.
internal val oldLoginRepositoryInitializer: () -> OldLoginRepository = { OldLoginRepository() }
