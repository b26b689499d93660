/*
 * Declares the nullable adapters that a passport container host supplies. Only the old login-state
 * getter has a default getter, and it delegates to OldLoginStGetterResolver. The resolver forwards
 * to surgeonFlag when InstrumentAPI.support accepts it for its id, and otherwise returns null.
 */
package com.r2.diablo.sdk.passport.account_container

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig

/**
 * 容器服务接口
 */
interface IPassportContainerAdapter {

    /**
     * 外部能力适配器
     */
    val externalAbilityAdapter: IExternalAbilityAdapter?

    /**
     * Web 容器适配器
     */
    val webContainerAdapter: IWebContainerAdapter?

    /**
     * 导航适配器
     */
    val navigatorAdapter: INavigatorAdapter?

    /**
     * Native 状态适配器
     */
    val nativeStateAdapter: INativeStateAdapter?

    /**
     * 旧登录态获取器，默认返回 null
     */
    val oldLoginStGetter: OldLoginStGetter?
        get() = OldLoginStGetterResolver.resolve(this)

    /**
     * MTop 参数适配器
     */
    val mTopParamsAdapter: IMTopParamsAdapter?

    /**
     * 登录打开配置
     */
    val loginOpenConfig: LoginOpenConfig?

    object OldLoginStGetterResolver {

        // resolve dereferences this with !! only inside the branch where InstrumentAPI.support
        // returned true for it.
        private var surgeonFlag: ISurgeon? = null

        @JvmStatic
        fun resolve(adapter: IPassportContainerAdapter): OldLoginStGetter? {
            return if (InstrumentAPI.support(surgeonFlag,"1069732880")) {
                // The adapter is passed as the only argument. The dispatched result is cast to
                // OldLoginStGetter?, so a return value of any other type fails with a
                // ClassCastException.
                surgeonFlag!!.`surgeon$dispatch`("1069732880", arrayOf<Any?>(adapter)) as OldLoginStGetter?
            } else {
                null
            }
        }

    }
}
