/*
 * Sets up routing: the links component is initialised with AppNavigationAdapter as its callback,
 * then the page router is registered.
 */
package com.gallafen.mall.commonadapter

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.ktx.links
import com.r2.diablo.base.links.ktx.linksSettings
import page.router.JymPageRouter

object NavigationHelper {

    /**
     * 中心化管理路由初始化
     */
    fun init() {
        Diablobase.links.initialize(linksSettings {
            setLinksCallback(AppNavigationAdapter())
        })
        JymPageRouter.registerRouter2()
    }
}
