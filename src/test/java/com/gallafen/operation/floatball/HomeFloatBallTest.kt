package com.gallafen.operation.floatball

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gallafen.mall.main3.ui.MainFragment3
import com.gallafen.operation.OperationIds
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost.runTask
import host.AppHost.startHost
import host.ShopServerHost
import mainres.ViewIds
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * U7 floating ball: the home feed asks the operation service for the shop's floating ball; the
 * ball shows over the feed, and a tap opens its target page, tagged with the page's spm.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFloatBallTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private val jumps = mutableListOf<Navigation.Action>()
    private val filter = Navigation.JumpFilter { action, _ -> jumps.add(action); true }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        runTask("InitGundamX")
        Navigation.registerJumpFilter(filter)
    }

    @After
    fun tearDown() {
        Navigation.unregisterJumpFilter(filter)
        ShopServerHost.stop()
    }

    @Test
    fun homeShowsTheBallAndItsTapOpensItsTarget() {
        val activity = startHost()
        GundamxFramework.getInstance().environment.startFragment(MainFragment3::class.java.name, Bundle())
        ShadowLooper.idleMainLooper()
        val container = (activity.currentFragment as MainFragment3).requireView().findViewById<ViewGroup>(ViewIds.floatBall)

        ShopServerHost.idleUntil("the float ball") { (container.getChildAt(0) as? FloatBallComponent)?.visibility == View.VISIBLE }
        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.jym.appserver.home.floating.ball.get" } })
        // the home layout's container bears the same id as the ball's image inside the component
        (container.getChildAt(0) as FloatBallComponent).findViewById<View>(OperationIds.float_ball).performClick()

        val url = jumps.mapNotNull { it.params?.getString("url") }.single()
        assertEquals("https://m.shop.example/newuser-gift", url.substringBefore('?'))
        assertTrue(url, url.contains("spm="))
    }
}
