package com.r2.diablo.sdk.diablousertrack

import android.app.Application
import com.alibaba.analytics.core.Variables
import com.alibaba.analytics.core.sync.UploadChannelMode
import com.alibaba.analytics.core.sync.UploadMgr
import com.r2.diablo.sdk.diablousertrack.event.ClickEventBuilder
import com.r2.diablo.sdk.diablousertrack.event.CustomEventBuilder
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder
import com.ut.mini.UTAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Its own sandbox (the extra instrumented package sets it apart): these tests need a process in
// which no start-up task has set tracking up yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.r2.diablo.sdk.diablousertrack"])
class DiabloUserTrackTest {

    private fun hits(): List<Map<String, String>> = UTAnalytics.getInstance().pendingHits

    /** Starts the UT channel as the host does (a second call changes nothing). */
    private fun initUt() {
        DiabloUserTrack.getInitializer().init(
            RuntimeEnvironment.getApplication(),
            ChannelConfig(TrackingChannel.UT)
                .appKey { "app-key" }
                .channelId { "store" }
                .collectDomain { "collect.test" }
                .uploadChannelMode { UtUploadChannelMode.OUTER_ONLY }
        )
    }

    /** An event recorded before init is held, then both it and a later click reach UT. */
    @Test
    fun eventsReachUtOnceTheChannelIsInitialized() {
        UploadMgr.getInstance().dispatchHits()

        DiabloUserTrack.recordEvent(CustomEventBuilder().withPageName("home").withActionId("early"))
        assertTrue("nothing reaches UT before init", hits().none { it["_field_arg1"] == "early" })

        initUt()
        DiabloUserTrack.recordEvent(ClickEventBuilder().withPageName("home").withActionId("buy"))

        val early = hits().firstOrNull { it["_field_arg1"] == "early" }
        assertNotNull("the cached event is sent after init", early)
        val click = hits().first { it["_field_event_id"] == "2101" }
        assertEquals("home", click["_field_page"])
        assertEquals("buy", click["_field_arg1"])
        assertNotNull(click["unique_log_id"])

        // The declared outer-only mode and collect host reach the UT upload settings.
        assertEquals(UploadChannelMode.DIABLO_ONLY, Variables.getInstance().uploadChannelMode)
        assertEquals("collect.test", Variables.getInstance().diabloHost)
        assertEquals("app-key", Variables.getInstance().appkey)
    }

    /** Global properties reach every event, but cannot replace an event's own log id. */
    @Test
    fun globalPropertiesNeverOverrideEventLevelKeys() {
        initUt()
        DiabloUserTrack.setGlobalProperties(mapOf("shop_tag" to "spring", "unique_log_id" to "shared"))
        UploadMgr.getInstance().dispatchHits()
        assertNull("the reserved key never reaches UT", UTAnalytics.getInstance().defaultTracker.getGlobalProperty("unique_log_id"))

        DiabloUserTrack.recordEvent(CustomEventBuilder().withPageName("list").withActionId("a"))
        DiabloUserTrack.recordEvent(CustomEventBuilder().withPageName("list").withActionId("b"))

        val sent = hits()
        assertEquals(2, sent.size)
        assertTrue(sent.all { it["shop_tag"] == "spring" })
        val ids = sent.map { it["unique_log_id"] }
        assertTrue("no event carries the global value", ids.none { it == "shared" })
        assertEquals("each event keeps its own id", 2, ids.toSet().size)
    }

    /** A page visit sends one page hit, carrying the properties given when the page goes away. */
    @Test
    fun pageVisitSendsPageHitWithItsProperties() {
        initUt()
        UploadMgr.getInstance().dispatchHits()

        DiabloUserTrack.pageAppear("detail")
        DiabloUserTrack.pageDisappear(PageEventBuilder().apply {
            withPageName("detail")
            withProperty("item_id", "42")
        })

        val page = hits().single { it["_field_event_id"] == "2001" }
        assertEquals("detail", page["_field_page"])
        assertEquals("42", page["item_id"])
    }
}
