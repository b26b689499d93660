package com.gallafen.mall.share

import android.app.Activity
import android.content.pm.PackageInfo
import com.gallafen.share.api.ShareBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tencent.TencentClient

/**
 * Sharing to QQ / QZone through the QQ strategy, as the share sheet hands it a ShareBean: the
 * link card goes to the QQ client, and the listener hears under the platform that was asked for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QqShareStrategyTest {

    private val events = mutableListOf<String>()
    private val listener = object : ShareListener {
        override fun onSuccess(platform: String?, msg: Any?) { events += "success $platform" }
        override fun onCancel(platform: String?) { events += "cancel $platform" }
        override fun onError(platform: String?, errorCode: Int, msg: String?, obj: Any?) { events += "error $platform $errorCode" }
    }

    private fun bean(platform: String) = ShareBean().apply {
        platForm = platform
        title = "Account for sale"
        content = "Level 60"
        targetUrl = "https://a.market.example/goods/1"
    }

    @Test
    fun aQzoneLinkCardReachesQqAndAMissingClientIsAnError() {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val strategy = QqShareStrategy()

        strategy.share(activity, bean("QZone"), listener)
        assertEquals(listOf("error QZone ${TencentClient.ERROR_NOT_INSTALLED}"), events)

        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = TencentClient.QQ_PACKAGE })
        strategy.share(activity, bean("QZone"), listener)
        assertEquals("success QZone", events.last())
        val sent = TencentClient.shared().last()
        assertEquals(1, sent.getInt("cflag"))
        assertEquals("https://a.market.example/goods/1", sent.getString("targetUrl"))

        // A QQ share with a poster sends only the local image, without the QZone flag.
        strategy.share(activity, bean("QQ").apply { posterPath = "/sdcard/poster.png" }, listener)
        assertEquals("success QQ", events.last())
        val poster = TencentClient.shared().last()
        assertEquals("/sdcard/poster.png", poster.getString("imageLocalUrl"))
        assertFalse(poster.containsKey("cflag"))
        assertFalse(poster.containsKey("targetUrl"))
    }
}
