package com.gallafen.mall.im

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost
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
 * Q10/Q12: once the user signs in, the IM logs in on the app's own path (InitIM, the account
 * notification, IMLoginManager) and the message center lists a conversation that another user
 * opens through the IM engine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImConversationListTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** Q10: the IM engine's sign-in asks TokenProviderImpl, which fetches the user's IM token from the app server. */
    @Test
    fun theImChannelOpensWithTheTokenTheAppServerIssued() {
        ImTestSessions.signInWithIm()
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "imserver.token.fetch.get").retCode)
        ShopServerHost.idleUntil("the IM channel") { DPSPubEngine.getDPSEngine().getDPSManager("10001").authService.isLocalLogin }
    }

    /** The message center as the app opens it; returns its page once a conversation row shows [text]. */
    private fun messageCenterShowing(text: String): MessageCenterFragment {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageCenterPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as MessageCenterFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.message_center_list)
        ShopServerHost.idleUntil("the conversation row") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            AppHost.findByText(list, text) != null
        }
        return page
    }

    @Test
    fun aConversationFromTheImEngineShowsInTheMessageCenter() {
        ImTestSessions.signInWithIm()

        ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", "still for sale")

        assertNotNull(AppHost.findByText(messageCenterShowing("still for sale").requireView(), "still for sale"))
    }

    /**
     * Q12: the message center's 全部已读 clears the unread count of each conversation in the IM
     * and the user's unread system notices on the server.
     */
    @Test
    fun readAllClearsTheUnreadCounts() {
        ImTestSessions.signInWithIm()
        ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", "is the price firm?")
        val page = messageCenterShowing("is the price firm?")
        val list = page.requireView().findViewById<RecyclerView>(R.id.message_center_list)
        fun badge(): TextView {
            val row = generateSequence(AppHost.findByText(list, "is the price firm?")) { it.parent as? View }.first { it.parent === list }
            return row.findViewById(ResourceIds.unreadCountText)
        }
        ShopServerHost.idleUntil("the unread badge") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            badge().visibility == View.VISIBLE && badge().text.toString() == "1"
        }

        AppHost.findByText(page.requireView(), "全部已读")!!.performClick()
        ShopServerHost.idleUntil("the badge cleared") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            badge().visibility != View.VISIBLE
        }
        assertEquals(true, ShopServerHost.answerTo(answers, "clearSysMesUnreadCount").dataJsonObject.getBoolean("result"))
    }
}
