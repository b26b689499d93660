package com.gallafen.mall.cloudgame

import android.view.View
import android.widget.TextView
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.oblevio.container.WidgetIds
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * T8 cloud game and E8: the cloud game service opens the page for a signed-in buyer, the game
 * starts once the warning is read, and the exit button asks with the common alert dialog first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudGamePageTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun theExitButtonAsksBeforeTheGameIsLeft() {
        ShopServerHost.start(mutableListOf())
        ShopServerHost.logIn()
        ServiceLocator.getService(ICloudGameService::class.java).startCloudGame(CloudGameInfo().apply {
            orderId = 7
            cloudGameId = "game-1"
            openId = "open-1"
            session = "session-1"
            token = "token-1"
            expiredTime = System.currentTimeMillis() + 600_000
            warningMessageShort = "Trial of the account"
        })
        val page = Robolectric.buildActivity(CloudGameActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(CloudGameIds.btnConfirm).performClick()
        assertTrue(page.findViewById<View>(R.id.jym_cg_buy_game_view).isShown)

        page.findViewById<View>(R.id.jym_cg_buy_top_exit).performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("是否退出云验号？\n退出后在有效期内可随时再进入",
            ask.findViewById<TextView>(WidgetIds.messageView).text.toString())
        assertFalse(page.isFinishing)
        ask.findViewById<View>(WidgetIds.positiveButton).performClick()
        assertTrue(page.isFinishing)
    }
}
