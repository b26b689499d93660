package com.gallafen.mall.ui.dialog.publish

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.ViewIds

/**
 * Before a seller publishes in a category, the shop server's role-publish guide for it opens
 * as the role_publish dialog; the seller picks "publish a role" and the opener gets that page's link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RolePublishComponentsTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theGuideOfTheCategoryOpensAndHandsBackThePublishLink() {
        // the launch stage's InitGundamX sets up the router the way the app starts it
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        var link: String? = "none"
        RolePublishComponents(activity).checkShowRolePublishDialog(1L) { link = it }
        ShopServerHost.idleUntil("the guide") { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog!!
        ShadowLooper.idleMainLooper()
        assertEquals("角色交易更快成交", dialog.findViewById<TextView>(ViewIds.optionsTitle).text.toString())
        assertEquals("发布角色", dialog.findViewById<TextView>(ViewIds.mainTitle).text.toString())

        dialog.findViewById<View>(ViewIds.mainButton).performClick()
        ShopServerHost.idleUntil("the link") { link != "none" }
        assertEquals("https://m.shop.example/publish/role?categoryId=1", link)
    }
}
