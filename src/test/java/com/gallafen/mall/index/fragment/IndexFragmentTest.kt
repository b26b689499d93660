package com.gallafen.mall.index.fragment

import android.app.Application
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.main3.ui.MainFragment3
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * R1: a link to the message inbox opens the home shell on its 消息 tab (the index page's URL
 * matcher); back then returns to the 首页 tab before the host may close. Signs the buyer in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class IndexFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun inboxLinkOpensTheMessageTabAndBackReturnsToTheHomeTab() {
        AppHost.runTask("InitGundamX")
        var host = AppHost.startHost()
        Navigation.jumpTo("https://m.shop.example/message/inbox", null)
        ShadowLooper.idleMainLooper()
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
        }
        val index = host.supportFragmentManager.fragments.first { it is IndexFragment } as IndexFragment
        ShopServerHost.idleUntil("the message tab") { index.currentFragment is MessageCenterFragment }

        assertTrue(index.onBackPressed())
        ShopServerHost.idleUntil("the home tab") { index.currentFragment is MainFragment3 }
        assertTrue(!index.onBackPressed())
    }
}
