/*
 * Drives the developer tools through the real home activity under Robolectric, with a local server
 * host started before each case and stopped after it. Most cases start the server, run the
 * InitGundamX task and start the host activity, then open a tools page by its page type and act on
 * its views through DevelopersIds. Page changes are committed by idling the main looper before the
 * current fragment is read. Results are read back from views, the shadow clipboard, the next
 * started activity or the latest popup window.
 */
package com.gallafen.developers

import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.gallafen.developers.api.EnvAdapter
import com.gallafen.developers.api.IDevelopersService
import com.gallafen.base.common.DeviceIdentity
import com.airbnb.lottie.LottieAnimationView
import com.gallafen.developers.view.AppDeviceFragment
import com.gallafen.developers.view.ComponentDemoFragment
import com.gallafen.developers.view.ComponentDetailFragment
import com.gallafen.developers.view.DevelopersFragment
import com.gallafen.developers.view.LottieTestFragment
import com.gallafen.developers.view.SharePublishTestFragment
import com.gallafen.mall.share.ShareActivity
import com.gallafen.share.api.PublishBean
import org.robolectric.Shadows.shadowOf
import com.gallafen.developers.view.WeChatTestFragment
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import navigation.pages.PageTypes
import org.robolectric.shadows.ShadowLooper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Developer tools: once the developers service is set up (as the debug launch task sets it up,
 * with the app's environment adapter), the home activity opens the tools, which badge its pages
 * with the server environment the app is on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DevelopersToolTest {

    /**
     * Runs after every test, including the badge test that starts the server without
     * startDeveloperHost.
     */
    @After
    fun stop() = ShopServerHost.stop()

    /**
     * The order matters: the server first, then the task, and only then the host activity.
     */
    private fun startDeveloperHost(): MainHostActivity {
        ShopServerHost.start(ArrayList())
        AppHost.runTask("InitGundamX")
        return AppHost.startHost()
    }

    /** Opens the page by its page type as the router does and gives its view, the page being a [T]. */
    private inline fun <reified T : androidx.fragment.app.Fragment> MainHostActivity.open(page: Navigation.PageType): android.view.View {
        page.jumpTo()
        // Idling the main looper lets the navigation's fragment transaction run, so
        // currentFragment is the new page.
        ShadowLooper.idleMainLooper()
        // The cast throws ClassCastException if another page ended up on top, which fails the test
        // at once.
        return (currentFragment as T).requireView()
    }

    @Test
    fun debugStartBadgesTheHomeActivityWithTheEnvironment() {
        ShopServerHost.start(ArrayList())
        // This case skips InitGundamX and calls init itself; the adapter returns a fixed web host
        // and gives the log builder's text back unchanged.
        ServiceLocator.getService(IDevelopersService::class.java).init(object : EnvAdapter {
            override fun getWebHost(): String = "m.shop.example"
            override fun appendEnvLog(stringBuilder: StringBuilder): String = stringBuilder.toString()
        })

        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()

        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        // Only direct TextView children of the content frame count, so exactly one badge with the
        // text ONLINE must be there.
        val badges = (0 until content.childCount).map { content.getChildAt(it) }
            .filterIsInstance<TextView>().map { it.text.toString() }
        assertEquals(listOf("ONLINE"), badges)
    }

    @Test
    fun deviceInfoPageShowsAndCopiesTheDeviceIds() {
        val host = startDeveloperHost()
        val page = host.open<AppDeviceFragment>(PageTypes.getDeveloperDevicePageType())

        val uuid = page.findViewById<TextView>(DevelopersIds.tv_uuid)!!
        assertEquals(DeviceIdentity.getUuid(), uuid.text.toString())
        // A long click on the UUID view is what puts its text on the clipboard, read back right
        // after.
        uuid.performLongClick()
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(DeviceIdentity.getUuid(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun weChatPayTestReportsThatWeChatIsMissing() {
        val host = startDeveloperHost()
        val page = host.open<WeChatTestFragment>(PageTypes.getDeveloperWechatPageType())

        page.findViewById<TextView>(DevelopersIds.payParamsEditText)!!
            .setText("{\"userName\":\"gh_shop\",\"path\":\"pages/pay/index\"}")
        page.findViewById<TextView>(DevelopersIds.payButton)!!.performClick()

        // The expected text is matched exactly, including the newline and the space after it.
        assertEquals("errorCode: 10002\n msg: 暂不支持微信小程序",
            page.findViewById<TextView>(DevelopersIds.resultEditText)!!.text.toString())
    }

    @Test
    fun lottieTestLoadsTheAnimationFileItIsGiven() {
        val host = startDeveloperHost()
        val file = java.io.File(host.cacheDir, "tab.json")
        // A minimal animation file, 40 by 40 with no layers, written to the cache directory so the
        // page can load it by path.
        file.writeText("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":40,\"h\":40,\"layers\":[]}")
        // This page is found by its route name rather than a PageTypes helper.
        val page = host.open<LottieTestFragment>(Navigation.findPageType("lottieTest"))

        page.findViewById<TextView>(DevelopersIds.lottiePathEditText)!!.text = file.path
        page.findViewById<TextView>(DevelopersIds.loadLottieButton)!!.performClick()

        val animation = page.findViewById<LottieAnimationView>(DevelopersIds.lottieAnimationView)!!
        // Loading runs asynchronously, so the test waits until the view has a composition.
        AppHost.waitFor { animation.composition != null }
        // The width 40 is the w value written in the file above.
        assertEquals(40, animation.composition!!.bounds.width())
    }

    @Test
    fun sharePublishTestHandsTheImagePostToTheShareService() {
        val host = startDeveloperHost()
        val page = host.open<SharePublishTestFragment>(PageTypes.getSharePublishPageType())

        page.findViewById<TextView>(DevelopersIds.title_edit_text)!!.text = "标题"
        page.findViewById<TextView>(DevelopersIds.content_edit_text)!!.text = "内容"
        page.findViewById<TextView>(DevelopersIds.image_edit_text)!!.text = "https://img.shop.example/a.png\nhttps://img.shop.example/b.png"
        page.findViewById<TextView>(DevelopersIds.dou_yin_image_publish_button)!!.performClick()

        // The share page is started from the application context, so the intent is read from the
        // application's shadow.
        val started = shadowOf(host.application).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, started.component!!.className)
        val bean = started.getSerializableExtra("publishBean") as PublishBean
        assertEquals("DouYin", bean.platform)
        // The image field's two lines arrive as two URLs, in the order typed.
        assertEquals(listOf("https://img.shop.example/a.png", "https://img.shop.example/b.png"), bean.imageUrls)
    }

    @Test
    fun componentDemoOpensThePopoverPageWhoseMenuReportsThePickedCommand() {
        val host = startDeveloperHost()
        host.open<DevelopersFragment>(PageTypes.getDeveloperPageType())
            .findViewById<android.view.View>(DevelopersIds.componentTestEntry)!!.performClick()
        ShadowLooper.idleMainLooper()
        val demo = (host.currentFragment as ComponentDemoFragment).requireView()
        // findByText returns null when no view shows the text, and the !! then fails the test.
        AppHost.click(AppHost.findByText(demo, "Popover 气泡")!!)
        ShadowLooper.idleMainLooper()
        val detail = (host.currentFragment as ComponentDetailFragment).requireView()
        val anchor = detail.findViewById<android.view.View>(DevelopersIds.popoverMenuButton)!!
        anchor.performClick()

        val popover = shadowOf(host.application).latestPopupWindow
        assertTrue(popover.isShowing)
        // Checking the popup window's token against the anchor's shows the popup is attached to
        // the anchor's window.
        val window = popover.contentView.rootView.layoutParams as android.view.WindowManager.LayoutParams
        assertEquals(anchor.applicationWindowToken, window.token)
        assertEquals(listOf("编辑", "删除", "分享"), AppHost.shownTexts(popover.contentView))
        AppHost.click(AppHost.findByText(popover.contentView, "删除")!!)
        // Picking a menu item dismisses the popup and writes the picked command into the tvMessage
        // view of the activity window.
        assertFalse(popover.isShowing)
        assertEquals("点击:删除",
            host.window.decorView.findViewById<TextView>(app.res.Ids.tvMessage).text.toString())
    }
}
