package com.gallafen.mall.cloudgame

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.arch.oblevio.container.WidgetIds
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Cloud game from the app's start: in the signed-in buyer's order group under 消息, the cloud-game card's
 * 去上号 → 开始云验号 opens the cloud game with its warning and the session's countdown; the game starts once the warning
 * is read, and the exit button asks with the common alert dialog first. The rental order's group card starts the rental
 * login (ZuhaoServiceImpl.startDorriLio), whose set-up ends at 未安装安卓版游戏 on a phone without the game.
 */
@RunWith(RobolectricTestRunner::class)
class CloudGamePageTest {

    @Test
    fun theOrderGroupsCardsStartTheCloudGameAndTheRentalLogin() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("消息")
        StartHost.click("订单7001 交易群")
        StartHost.click("我已阅读并同意")
        list("补充账号信息").scrollToPosition(0) // the earlier card above, as a person swipes: this screen shows one
        StartHost.click("去上号")
        StartHost.click("开始云验号")
        StartHost.until("the cloud game's warning") { StartHost.dialog()?.findViewById<TextView>(CloudGameIds.tvCountdown) != null }
        val page = StartHost.top as CloudGameActivity
        val countdown = StartHost.dialog()!!.findViewById<TextView>(CloudGameIds.tvCountdown)
        val first = countdown.text.toString()
        assertTrue(first, first.startsWith("剩余时间: 00:"))
        StartHost.until("the countdown running") { countdown.text.toString() != first }
        StartHost.click("我知道了")
        assertTrue(page.findViewById<View>(R.id.jym_cg_buy_game_view).isShown)

        StartHost.click(page.findViewById<View>(R.id.jym_cg_buy_top_exit))
        val ask = StartHost.dialog()!!
        assertEquals("是否退出云验号？\n退出后在有效期内可随时再进入",
            ask.findViewById<TextView>(WidgetIds.messageView).text.toString())
        assertFalse(page.isFinishing)
        ask.findViewById<View>(WidgetIds.positiveButton).performClick()
        assertTrue(page.isFinishing)

        // the rental order's group: its card's start reaches the rental set-up, which ends here, no game installed
        StartHost.until("the group again") { StartHost.top !is CloudGameActivity }
        StartHost.top.onBackPressed()
        StartHost.until("the message list") { StartHost.find("订单7003 交易群") != null }
        list("订单7003 交易群").scrollToPosition(2) // the row below, as a person swipes: this screen shows two
        StartHost.click("订单7004 交易群")
        StartHost.click("一键上号")
        StartHost.until("the rental set-up's end") { ShadowToast.getTextOfLatestToast() == "未安装安卓版游戏，请使用安卓手机上号" }
        assertTrue(StartHost.calls.contains("mtop.jym.fullfillment.general.op.rental.getlogindeviceprepareinfo"))
    }

    /** The outermost list holding the row that shows [text]. */
    private fun list(text: String): RecyclerView =
        generateSequence(StartHost.find(text)!!) { it.parent as? View }.filterIsInstance<RecyclerView>().last()
}
