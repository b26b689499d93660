/*
 * Tests the message center's push prompt card end to end. It mutes the app's push channel and
 * starts MainHostActivity against the fake shop server. It then opens the page through the GundamX
 * environment by the router's target class and lays out the list by hand. Finally it checks that
 * the card is the only item and that its close button empties the list.
 */
package com.gallafen.mall.message.ui

import android.app.Application
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.message.MessageIds
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The message center (router key messageCenter) shows the push prompt card while app push is
 * off (its channel muted, system notifications on); closing it keeps it away for the day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageCenterFragmentTest {

    /**
     * Canned server replies for ShopServerHost. This test adds none, so the list stays empty.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun showsThePushPromptUntilItIsClosed() {
        // System notifications stay on; the user muted the app's push channel, which is what
        // NotificationService.isNotificationEnabled reads.
        val notifications = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(android.app.NotificationManager::class.java)
        // IMPORTANCE_NONE mutes only this channel, while the app's notifications as a whole stay
        // enabled. That combination is what makes the prompt appear.
        notifications.createNotificationChannel(android.app.NotificationChannel(
            "com.gallafen.gcmall.N1", "push", android.app.NotificationManager.IMPORTANCE_NONE))
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // Work that the activity posts during startup runs here, before the page is opened.
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageCenterPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as MessageCenterFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.message_center_list)
        // An unattached RecyclerView creates no children until it is measured and laid out.
        // Without this step getChildAt(0) would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The prompt card is the only item, since no messages are answered.
        assertEquals(1, list.adapter!!.itemCount)
        val card = list.getChildAt(0)
        assertNotNull(card.findViewById(MessageIds.NOTIFY_PERMISSION))

        card.findViewById<android.view.View>(MessageIds.NOTIFY_CLOSE).performClick()
        // The removal is posted, so the main looper must idle before the count drops to 0.
        ShadowLooper.idleMainLooper()
        assertEquals(0, list.adapter!!.itemCount)
    }
}
