package com.gallafen.mall.evaluate

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.usercenter.UserCenterFragment
import com.gallafen.mall.usercenter.UserCenterIds
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * T15: the user centre's 给个好评 entry opens the app rating prompt; its rate button sends the user
 * to the app's page in the app market.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class EvaluateAppDialogTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun ratingEntryOpensThePromptAndItsButtonTheMarket() {
        ShopServerHost.start(ArrayList())
        ShopServerHost.logIn()
        AppHost.runTask("InitGundamX")
        var host = AppHost.startHost()
        PageRouter.getIndexPage().toAction(Bundle().apply { putString("tab", "mine") }).jumpTo()
        ShadowLooper.idleMainLooper()
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
        }
        val index = host.supportFragmentManager.fragments.first { it is IndexFragment } as IndexFragment
        ShopServerHost.idleUntil("the rating entry") {
            (index.currentFragment as? UserCenterFragment)?.view?.let { findByText(it, "给个好评") } != null
        }

        AppHost.click(findByText((index.currentFragment as UserCenterFragment).requireView(), "给个好评")!!)
        ShopServerHost.idleUntil("the rating prompt") {
            host.supportFragmentManager.fragments.any { it is EvaluateAppDialogFragment && it.dialog?.isShowing == true }
        }
        val prompt = host.supportFragmentManager.fragments.first { it is EvaluateAppDialogFragment } as EvaluateAppDialogFragment
        val view = prompt.requireDialog().window!!.decorView
        assertEquals("期待你的好评", view.findViewById<TextView>(UserCenterIds.evaluate_title).text.toString())

        view.findViewById<TextView>(UserCenterIds.btn_comment).performClick()
        ShadowLooper.idleMainLooper()
        val market = shadowOf(host.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.gallafen.gcmall", market.dataString)
    }
}
