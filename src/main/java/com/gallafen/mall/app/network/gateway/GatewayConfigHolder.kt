/*
 * Holds the active route config process-wide, marked volatile so other threads see updates; reset
 * restores the DEFAULT fallback.
 */
package com.gallafen.mall.app.network.gateway

/**
 * 网关配置单例持有者
 * 管理当前生效的路由配置
 */
object GatewayConfigHolder {

    /** 当前路由配置，初始为本地兜底 DEFAULT */
    @Volatile
    var config: LxgRouteConfig = LxgRouteConfig.DEFAULT

    /** 恢复本地兜底 */
    fun reset() {
        config = LxgRouteConfig.DEFAULT
    }
}
