package com.r2.diablo.sdk.metalog

import com.alibaba.analytics.core.sync.UploadMgr
import com.r2.diablo.sdk.pagechain.PageNodeManager
import com.ut.mini.UTAnalytics
import host.StartHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start (the start's InitUtAPlus): the login page that 立即登录 opens is the SPM page of a
 * click its code tracks without naming a page, and once the page is closed it leaves the page chain.
 */
@RunWith(RobolectricTestRunner::class)
class PageTrackingTest {

    @Test
    fun clicksOnAShownPageCarryItsNameUntilItCloses() {
        StartHost.home()
        StartHost.click("以后再说")
        StartHost.click("立即登录")
        StartHost.until("the login page in the page chain") { PageNodeManager.getInstance().currentPageNode?.pageName == "phonecode" }

        UploadMgr.getInstance().dispatchHits()
        MetaLogTracker.getInstance().trackWidgetClick(null, null, "login_button", "1", null, false)
        val click = UTAnalytics.getInstance().pendingHits.single { it["_field_event_id"] == "2101" }
        assertTrue(click.toString(), click["_field_page"]!!.endsWith("_phonecode"))

        StartHost.dialog()?.onBackPressed() ?: StartHost.top.onBackPressed()
        StartHost.until("the closed page out of the chain") { PageNodeManager.getInstance().findPageNode("phonecode") == null }
    }
}
