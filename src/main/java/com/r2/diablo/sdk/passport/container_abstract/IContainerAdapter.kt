package com.r2.diablo.sdk.passport.container_abstract

import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

/**
 * The host's adapters as the passport container reads them (PassportAccountManager hands one to
 * each IContainerEntry).
 */
interface IContainerAdapter {
    fun getOldLoginStGetter(): OldLoginStGetter?
    fun getNativeStateAdapter(): INativeStateAdapter?
    fun getNavigatorAdapter(): INavigatorAdapter?
    fun getLoginOpenConfig(): LoginOpenConfig?
    fun getMTopParamsAdapter(): IMTopParamsAdapter?
    fun getExternalAbilityAdapter(): IExternalAbilityAdapter?
    fun getWebContainerAdapter(): IWebContainerAdapter?
}
