package com.gallafen.upgrade

import com.sun.net.httpserver.HttpServer
import host.StartHost
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * From the app's start: the start's upgrade check offers the shop's newer version (the shop reads the installed
 * one from the public params on the call); when its package cannot be downloaded, 立即更新 ends with the progress
 * dialog gone and, the upgrade not being forced, only a toast telling so, and nothing is handed to the installer.
 */
@RunWith(RobolectricTestRunner::class)
class UpgradeCheckTest {

    @Test
    fun aFailedDownloadOfTheOfferedVersionOnlyTellsSo() {
        // a download server on this machine without the package: each download of it is a 404
        val cdn = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply { start() }
        System.setProperty("shop.download.server", "http://${cdn.address.hostString}:${cdn.address.port}")
        try {
            StartHost.agree()
            StartHost.until("the upgrade offer") { StartHost.find("v9.6.0") != null }
            StartHost.click("立即更新")
            StartHost.until("the failure toast") { ShadowToast.getTextOfLatestToast() == "更新失败，请检查网络后再试" }
            StartHost.settle(500)
            assertNull(StartHost.find("立即更新"))
            assertNull(StartHost.find("以后再说"))
            assertTrue(StartHost.handedOut.toString(), StartHost.handedOut.isEmpty())
            assertNotNull(StartHost.find("首页"))
        } finally {
            cdn.stop(0)
            System.clearProperty("shop.download.server")
        }
    }
}
