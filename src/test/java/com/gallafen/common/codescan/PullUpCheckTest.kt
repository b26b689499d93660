package com.gallafen.common.codescan

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resid2.ErrorViewIds
import com.gallafen.common.codescan.fragment.PullUpErrorFragment
import com.gallafen.common.navigation.AbsNavigationAdapter
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A link handed to the host (a pull-up or a scan) is checked with the server through
 * the pull-up service; a shop link opens, any other link shows the pull-up error page, whose
 * image reveals the link on the fifth tap.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PullUpCheckTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private var host: ActivityController<MainHostActivity>? = null
    // only the error page is let through; the index page and the web page are not looked at here
    private val jumps = Navigation.JumpFilter { action, _ -> action.targetClassName?.contains("PullUpError") != true }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        // the app's router behind Navigation (its AppNavigationAdapter is not in the build yet)
        Navigation.setNavigationAdapter(object : AbsNavigationAdapter() {
            override fun buildBrowserUrl(url: String?): String? = url
            override fun defaultFallbackUrl(): Navigation.Action? = null
            override fun getSignKey(): String = ""
        })
        Navigation.registerJumpFilter(jumps)
    }

    @After
    fun stop() {
        host?.pause()?.stop()?.destroy()
        Navigation.setNavigationAdapter(null)
        Navigation.unregisterJumpFilter(jumps)
        ShopServerHost.stop()
    }

    @Test
    fun otherSitesAreRefusedAndTheErrorPageRevealsTheLinkOnTheFifthTap() {
        host = Robolectric.buildActivity(MainHostActivity::class.java).setup()
        val activity = host!!.get()
        ShadowLooper.idleMainLooper()

        activity.tryPullUp("https://m.shop.example/goods/1001")
        ShopServerHost.idleUntil("the shop link check") { answers.size == 1 }
        ShadowLooper.idleMainLooper()
        assertEquals("mtop.com.jym.appserver.hsf.scan.filterScanUrl", answers[0].first)
        assertTrue(String(answers[0].second.bytedata).contains("\"result\":\"https://m.shop.example/goods/1001\""))
        assertTrue(activity.currentFragment !is PullUpErrorFragment)

        activity.tryPullUp("https://elsewhere.example/offer")
        ShopServerHost.idleUntil("the error page") { activity.currentFragment is PullUpErrorFragment }
        val page = activity.currentFragment!!.requireView()
        assertEquals("仅支持打开交易猫相关网站", page.findViewById<TextView>(ErrorViewIds.messageText).text.toString())
        val url = page.findViewById<TextView>(ErrorViewIds.urlText)
        val image = page.findViewById<ImageView>(ErrorViewIds.errorImage)
        repeat(4) { image.performClick() }
        assertEquals(View.GONE, url.visibility)
        image.performClick()
        assertEquals(View.VISIBLE, url.visibility)
        assertEquals("https://elsewhere.example/offer", url.text.toString())
    }
}
