package com.gallafen.upgrade

import host.StartHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Forced upgrade from the app's start: the start's InitUpgrade puts the upgrade interceptor on the network stack;
 * when the shop answers the goods list of a hot game tapped on the home with FAIL_BIZ_NEED_UPGRADE (a feature it serves only to newer apps),
 * the interceptor shows the upgrade sheet with the shop's title and description.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeInterceptorTest {

    @Test
    fun aFeatureForNewerAppsShowsTheUpgradeSheet() {
        // the shop serves the goods list only to 9.5 and later (this app is 9.48.1)
        StartHost.withShopData({ it.getJSONObject("upgrade").getJSONObject("featureMinVersions")["mtop.com.jym.layout.hsf.goodslist.getGoodsList"] = 9500 }) {
            StartHost.agree()
            StartHost.click("以后再说")
            StartHost.click("星海远征")
            StartHost.until("the upgrade sheet") { StartHost.find("当前版本暂不支持该功能") != null }
            assertNotNull(StartHost.find("新版本已支持此功能，更新后即可继续"))
            assertTrue(StartHost.calls.contains("mtop.com.jym.layout.hsf.goodslist.getGoodsList"))
        }
    }
}
