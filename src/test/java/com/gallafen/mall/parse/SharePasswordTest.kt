package com.gallafen.mall.parse

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import app.GlobalContext
import cloudgame.CloudGameApi
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.parse.ui.ParseTokenDialogFragment
import com.gallafen.mall.parse.utils.InitParse
import com.gallafen.mall.share.ShareStrategyFactory
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * T6 share password: the share sheet's password channel puts a password for the page on the
 * clipboard; on a phone where it was not copied by the app itself, the foreground check
 * (InitParse) has it analysed and shows the shared page's popup, and the clipboard is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharePasswordTest {

    private val parseTask = InitParse()

    @After
    fun stop() {
        ActivityStatusManager.getInstance().removeAppStatusListener(parseTask)
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
        ShopServerHost.stop()
    }

    @Test
    fun aCopiedPasswordOpensTheSharedPagePopup() {
        val answers = ArrayList<Pair<String, MtopResponse>>()
        ShopServerHost.start(answers)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        parseTask.run()

        ShareStrategyFactory.createStrategy("kouling")!!.share(activity, ShareBean().apply {
            title = "Account for sale"
            targetUrl = "https://m.shop.example/goods/1"
        }, null)
        ShopServerHost.idleUntil("password copied") { clipboard.primaryClip?.getItemAt(0)?.text?.startsWith("￥") == true }

        // Another phone: the text is not this app's own copy.
        GlobalContext.getInstance().storage.remove("key_copy_pwd")
        CloudGameApi.parse()
        ShopServerHost.idleUntil("password popup") {
            activity.supportFragmentManager.fragments.any { it is ParseTokenDialogFragment && it.dialog?.isShowing == true }
        }
        val popup = activity.supportFragmentManager.fragments.first { it is ParseTokenDialogFragment } as ParseTokenDialogFragment
        assertEquals("Account for sale", popup.dialog!!.findViewById<TextView>(ViewIds.title).text.toString())
        assertTrue(clipboard.primaryClip?.getItemAt(0)?.text.isNullOrEmpty())
    }
}
