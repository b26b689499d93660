/*
 * Starts the app framework and calls the share service from ServiceLocator with a bean. It then
 * builds ShareActivity from the intent the application last started and reads the platform grid. A
 * tap on the Weibo cell is checked through WbShareHandler's record of sent messages. The framework
 * is stopped after each test.
 */
package com.gallafen.mall.share

import android.widget.GridView
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.share.WbShareHandler
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Share: the share service opens the platform sheet, and the platform the user taps gets the
 * page as a link card tagged with that channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareSheetTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun aTapOnWeiboInTheSheetSendsTheTaggedLinkToWeibo() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.getService(IShareService::class.java).share(ShareBean().apply {
            title = "Account for sale"
            content = "Level 60"
            targetUrl = "https://m.shop.example/goods/1"
            // The sheet shows the platforms of this comma-separated list in the same order, as the
            // names assertion checks.
            platformList = "SinaWeibo,CopyUrl"
        }, null)

        // Consumes the intent that share() started from the application's shadow queue and opens
        // the sheet with it.
        val sheet = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        val grid = sheet.findViewById<GridView>(ShareViewRes.e)
        val names = (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as SharePlatformBean).name }
        assertEquals(listOf("SinaWeibo", "CopyUrl"), names)

        // The count is taken before the tap, so the check counts only the message this tap sends.
        val before = WbShareHandler.sent().size
        grid.performItemClick(null, names.indexOf("SinaWeibo"), 0)

        assertEquals(before + 1, WbShareHandler.sent().size)
        val card = WbShareHandler.sent().last().mediaObject as WebpageObject
        // A targetUrl with no query gains ?shareFrom= and the tapped platform's name, for example
        // ?shareFrom=SinaWeibo.
        assertEquals("https://m.shop.example/goods/1?shareFrom=SinaWeibo", card.actionUrl)
        assertEquals("Account for sale", card.title)
    }
}
