/*
 * Signs a seller in, opens the sell tab page by its class name, and waits for the recycle-expired
 * sheet that the page shows from the shop's answer. The sheet's title and its listed goods, each
 * with a re-publish action, are then checked.
 */
package com.gallafen.mall.seller.dialog

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import com.gallafen.mall.seller.ViewIds
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost.shownTexts
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * When a signed-in seller opens the sell tab, it asks the shop for their taken-down goods whose
 * recycle period has ended and pops the recycle-expired sheet listing them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecycleExpiredDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun sellTabPopsTheSellersRecycleExpiredGoods() {
        ShopServerHost.start(answers)
        // The login comes before startHost, so the sell tab opens already signed in, as the query
        // for the seller's goods requires.
        ShopServerHost.logIn()
        val activity = startHost()
        GundamxFramework.getInstance().environment.startFragment("com.gallafen.mall.seller.fragment.SellerFragment2", Bundle())
        ShadowLooper.idleMainLooper()
        ShopServerHost.idleUntil("the recycle-expired sheet") {
            activity.supportFragmentManager.fragments.any { it is RecycleExpiredDialogFragment && it.dialog?.isShowing == true }
        }

        val sheet = activity.supportFragmentManager.fragments.first { it is RecycleExpiredDialogFragment } as RecycleExpiredDialogFragment
        // Searching the sheet's whole window covers the title and the list rows alike.
        val view = sheet.requireDialog().window!!.decorView
        // the list lays its rows out at the next frame
        ShopServerHost.idleUntil("the goods") {
            // Each poll advances the main looper by 16 ms, about one frame, so pending frame
            // callbacks run and the rows appear.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            shownTexts(view).contains("幻境奇缘 回收期满账号")
        }
        assertEquals("商品回收期已到", view.findViewById<TextView>(ViewIds.title).text.toString())
        // The shown texts are passed as the message, so a failure lists everything the sheet held.
        assertTrue(shownTexts(view).toString(), shownTexts(view).contains("重新发布"))
    }
}
