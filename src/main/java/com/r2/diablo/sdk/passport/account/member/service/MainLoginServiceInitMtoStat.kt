/*
 * Registers a new StatMtopInterceptor on the Mtop instance held by the DiablobaseData singleton,
 * as a suspending extension of MainLoginService.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions as InterceptorRegistry
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.account.member.interceptor.StatMtopInterceptor
import kotlinx.coroutines.coroutineScope

/**
 * The coroutineScope launches no children, so the function returns as soon as addInterceptor
 * returns.
 */
suspend fun MainLoginService.initMtoStat(): Unit = coroutineScope {
    InterceptorRegistry.addInterceptor(
        DiablobaseData
            .getInstance()
            .diabloMtop,
        StatMtopInterceptor()
    )
}
