package com.gallafen.mall.app.inittask

import android.app.Application
import android.os.Bundle
import anet.channel.custom.CustomGatewayManager
import anet.channel.custom.CustomGatewayRegistry
import com.gallafen.mall.app.network.gateway.GatewayConfigHolder
import com.gallafen.mall.app.network.gateway.LxgRouteConfig
import com.r2.diablo.arch.component.network.gateway.LxgGatewayInitializer
import com.r2.diablo.arch.component.network.gateway.LxgRouteMode
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LxgGatewayInitTaskTest {

    /**
     * With the httpdns secret in the manifest, InitOsmss3rd reads it and InitLxgGateway sets up the
     * gateway: the LXG protocol is registered and the route mode of the fetched config is applied.
     */
    @Test
    fun gatewayStartsWithTheFetchedRouteMode() {
        val app = AppHost.base()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("com.gallafen.lxg.httpdns_secret", "test-secret") }
        GatewayConfigHolder.config = LxgRouteConfig(LxgRouteMode.LXG, "v1")

        AppHost.runTask("InitOsmss3rd")
        AppHost.runTask("InitLxgGateway")

        assertTrue(LxgGatewayInitializer.isInitialized())
        assertTrue(CustomGatewayRegistry.getInstance().hasGateway("lxg"))
        assertEquals(LxgRouteMode.LXG, LxgGatewayInitializer.getRouteMode())

        // a registered gateway is matched for its URL also while it has no open session
        val manager = CustomGatewayManager.getInstance()
        manager.closeAllSessions()
        val gatewayUrl = CustomGatewayRegistry.getInstance().get("lxg").protocol.gatewayUrl
        assertEquals("lxg", manager.matchGateway(gatewayUrl))
    }
}
