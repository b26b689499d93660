package com.r2.diablo.sdk.metalog

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.alibaba.analytics.core.sync.UploadMgr
import com.gallafen.mall.app.inittask.UtAPlusInitTask
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.sdk.pagechain.PageNodeManager
import com.r2.diablo.sdk.tracker.CommitResult
import com.r2.diablo.sdk.tracker.TrackObservable
import com.ut.mini.UTAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.r2.diablo.sdk.metalog"])
class PageTrackingTest {

    class GoodsDetailActivity : FragmentActivity(), TrackObservable {
        override fun getTrackItem() = CommitResult("detail")
    }

    /** H2/H3: after the InitUtAPlus task, a shown page is the SPM page of the clicks made on it. */
    @Test
    fun clicksOnAShownPageCarryItsNameUntilItCloses() {
        val app = RuntimeEnvironment.getApplication()
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").build())
        UtAPlusInitTask().run()

        val page = Robolectric.buildActivity(GoodsDetailActivity::class.java).setup()
        assertEquals("GoodsDetailActivity", PageNodeManager.getInstance().currentPageNode.pageName)

        UploadMgr.getInstance().dispatchHits()
        MetaLogTracker.getInstance().trackWidgetClick(null, null, "buy", "1", null, false)
        val click = UTAnalytics.getInstance().pendingHits.single { it["_field_event_id"] == "2101" }
        assertTrue(click["_field_page"]!!.contains("GoodsDetailActivity"))

        page.pause().stop().destroy()
        assertNull("a closed page leaves the chain", PageNodeManager.getInstance().currentPageNode)
    }
}
