package com.gallafen.mall.usercenter

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import host.AppHost
import host.AppHost.findByText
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * S6: the home page's 我的 tab shows the user centre: the logged-in buyer's name, the blocks of
 * the layout that the server hands out with their counts (the buyer's order under way), and, as
 * the real-person check never passes, the seller block's certification banner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class UserCenterFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theMineTabShowsTheUsersBlocks() {
        // the launch stage's InitGundamX sets up the router the way the app starts it
        AppHost.runTask("InitGundamX")
        var host = AppHost.startHost()
        PageRouter.getIndexPage().toAction(Bundle().apply { putString("tab", "mine") }).jumpTo()
        ShadowLooper.idleMainLooper()
        // the router hands the page to the host activity as Android would start it
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
        }
        val index = host.supportFragmentManager.fragments.firstOrNull { it is IndexFragment } as IndexFragment?
            ?: error("no index page: " + host.supportFragmentManager.fragments + " " + host.currentFragment)
        ShopServerHost.idleUntil("the user centre") { index.currentFragment is UserCenterFragment }
        val page = index.currentFragment as UserCenterFragment
        ShopServerHost.idleUntil("the user's blocks") {
            findByText(page.requireView(), "测试买家") != null && findByText(page.requireView(), "我卖的") != null
        }
        ShopServerHost.answerTo(answers, "mtop.jym.member.biz.user.getMyPageLayoutBizData")
        ShadowLooper.idleMainLooper()

        val buying = findByText(page.requireView(), "交易中")!!.parent as View
        assertEquals("3", buying.findViewById<TextView>(UserCenterIds.redDot).text.toString())
        assertNotNull(findByText(page.requireView(), "开通实人认证"))
        assertNotNull(findByText(page.requireView(), "去开通"))
    }
}
