package com.gallafen.mall.launch

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.gallafen.common.codescan.fragment.PullUpErrorFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.favorite.MyFavoriteFragment
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.seller.fragment.SellerFragment2
import com.gallafen.pelrito.DinamicLoadFragment
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.findByText
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Links handed to the app's start (LaunchActivity with the link as its data, as Android hands it a tapped
 * link), one after another in one run of the program (its singletons keep the first application): the shop
 * server's link check refuses a link on another site (打开链接失败) and passes the app's own, and the router
 * opens the native page meant for each: the DX load page with its card for a pelrito_load link, the sell tab
 * for the publish link, the chat for a conversation link; 我的 → 收藏 opens the native favourites.
 */
@RunWith(RobolectricTestRunner::class)
class LinksFromStartTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<ActivityController<out Activity>>()
    private val top: Activity get() = shown.last().get()

    @After
    fun stop() = shown.reversed().forEach { it.pause().stop().destroy() }

    @Test
    fun eachLinkOpensThePageMeantForIt() {
        open("https://elsewhere.example/offer")
        follow { host().currentFragment is PullUpErrorFragment }
        assertShows("打开链接失败")
        assertShows("仅支持打开交易猫相关网站")

        signIn()
        AppHost.click(findByText(host().window.decorView, "我的")!!)
        follow { findByText(host().window.decorView, "收藏") != null }
        AppHost.click(findByText(host().window.decorView, "收藏")!!)
        follow { host().currentFragment is MyFavoriteFragment && shows("星海远征 苹果区 稀有坐骑账号") }

        open("jiaoyimao://com.gallafen.mall/open?pageType=pelrito_load&requestInfo=" +
            Uri.encode("""{"api":"mtop.jym.appserver.dx.page.get","v":"1.0"}"""))
        follow { host().currentFragment is DinamicLoadFragment && shows("星海远征") }
        assertShows("热门游戏")

        open("https://m.shop.example/publish")
        follow { host().currentFragment.let { it is IndexFragment && it.childFragmentManager.fragments.any { c -> c is SellerFragment2 && c.isVisible } } }

        open("https://m.shop.example/conversation/10002")
        follow { host().currentFragment is ChatFragment }
        assertEquals("10002", (host().currentFragment as ChatFragment).bundleArguments.getString("bundle_conversation_target_id"))
    }

    private fun host(): MainHostActivity = shown.map { it.get() }.filterIsInstance<MainHostActivity>().first()

    private fun shows(text: String) = host().currentFragment?.view?.let { findByText(it, text) } != null

    private fun assertShows(text: String) = assertTrue("'$text' does not show", shows(text))

    /** Starts the app from its launcher with [link] as the data, agrees to the privacy terms and follows the activities it starts. */
    private fun open(link: String) {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        shown.add(Robolectric.buildActivity(LaunchActivity::class.java, launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))).setup())
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { findByText(it.window!!.decorView, app.getString(PrivacyStrings.confirm))?.performClick() }
        follow { shown.none { it.get() is LaunchActivity } }
    }

    /** Signs the data file's buyer in on the login page the app shows (or that 立即登录 on the home opens), with the SMS code the stand-in sends. */
    private fun signIn() {
        follow { top is PassportAccountActivity || findByText(top.window.decorView, "立即登录") != null }
        if (top !is PassportAccountActivity) AppHost.click(findByText(top.window.decorView, "立即登录")!!)
        follow { top is PassportAccountActivity && fields(top.window.decorView).any { it.hint?.toString() == "请输入验证码" } }
        field("请输入手机号").setText("13800000001")
        findByText(top.window.decorView, "获取验证码")!!.performClick()
        AppHost.waitFor { PassportApis.smsInbox("86", "13800000001") != null }
        field("请输入验证码").setText(PassportApis.smsInbox("86", "13800000001"))
        findByText(top.window.decorView, "登录")!!.performClick()
        follow { UserLoginHelper.isLogin() }
    }

    /** Runs the program, starting each activity it starts as Android would, until [done] holds. */
    private fun follow(done: () -> Boolean) {
        AppHost.waitFor {
            val next = shadowOf(app).nextStartedActivity ?: shown.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
            if (next != null) {
                val running = shown.lastOrNull { it.get().javaClass.name == next.component?.className }
                val single = running != null && app.packageManager.getActivityInfo(next.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                if (single || running === shown.last() && next.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) running!!.newIntent(next)
                else shown.add(Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup())
            }
            shown.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); shown.remove(it) }
            done()
        }
        assertTrue("the program did not get there", done())
    }

    private fun field(hint: String): EditText = fields(top.window.decorView).first { it.hint?.toString() == hint }

    private fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
}
