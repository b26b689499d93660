package com.gallafen.mall.app.network.gateway

import com.r2.diablo.arch.component.network.gateway.LxgRouteMode

/**
 * The gateway route config parsed from the remote response; DEFAULT is the local fallback (MTOP).
 */
data class LxgRouteConfig(
    val mode: LxgRouteMode,
    val configVersion: String? = null
) {
    companion object {
        @JvmField
        val DEFAULT = LxgRouteConfig(LxgRouteMode.MTOP, null)
    }
}
