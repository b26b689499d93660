package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.member.PassportActivityLifecycleCallbacks

// Initializer of MainLoginService's lazily created passportActivityLifecycleCallbacks.
internal val passportActivityLifecycleCallbacksInitializer: () -> PassportActivityLifecycleCallbacks =
    { PassportActivityLifecycleCallbacks() }
