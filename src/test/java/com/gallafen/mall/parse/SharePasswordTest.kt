package com.gallafen.mall.parse

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.parse.ui.ParseTokenDialogFragment
import com.gallafen.mall.share.ShareStrategyFactory
import com.gallafen.share.api.ShareBean
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Share password from the app's start: the share sheet's password channel puts a password for the page on the
 * clipboard; a text holding that password, copied in another app, is analysed when the app comes back to the
 * foreground (the start's InitParse) and shows the shared page's popup, and the clipboard is cleared.
 */
@RunWith(RobolectricTestRunner::class)
class SharePasswordTest {

    @Test
    fun aPasswordCopiedElsewhereOpensTheSharedPagePopup() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        val host = StartHost.top as MainHostActivity
        val clipboard = host.getSystemService(ClipboardManager::class.java)
        fun copied() = clipboard.primaryClip?.getItemAt(0)?.text?.toString()
        ShareStrategyFactory.createStrategy("kouling")!!.share(host, ShareBean().apply {
            title = "Account for sale"
            targetUrl = "https://m.shop.example/goods/1"
        }, null)
        StartHost.until("the password copied") { copied()?.startsWith("￥") == true }

        // the user leaves the app, copies a friend's message holding the password, and comes back
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(host)
        instrumentation.callActivityOnStop(host)
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "看看这个 ${copied()}"))
        instrumentation.callActivityOnRestart(host)
        instrumentation.callActivityOnStart(host)
        instrumentation.callActivityOnResume(host)
        var popup: ParseTokenDialogFragment? = null
        StartHost.until("the password popup") {
            popup = host.supportFragmentManager.fragments.filterIsInstance<ParseTokenDialogFragment>().firstOrNull()
            popup?.dialog?.isShowing == true
        }
        assertEquals("Account for sale", popup!!.dialog!!.findViewById<TextView>(ViewIds.title).text.toString())
        assertTrue(copied().isNullOrEmpty())
    }
}
