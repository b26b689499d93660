package com.gallafen.mall.login

import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import app2.ImSdkContext
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.sdk.passport.account.member.R
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A login on the passport's page from the app's start reaches the app: the login chain ends in action_account_login,
 * so the login stage binds the device to the user on the server and the IM (started on the environment's app key)
 * opens the user's channel; 我的 shows the passport's nickname, and the passport's calls reach its client log timed.
 * The settings' 消息设置 labels its switches; a logout there, asked in a readable dialog, ends in
 * action_account_logout, ends the session on the server and logs the IM channel out.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFromStartTest {

    @Test
    fun loginAndLogoutFromTheStartReachTheApp() {
        val heard = CopyOnWriteArrayList<String>()
        val listener = INotify { heard.add(it.key) }
        StartHost.agree()
        GundamxFramework.getInstance().environment.apply {
            registerNotification("action_account_login", listener)
            registerNotification("action_account_logout", listener)
        }
        StartHost.logInWithSms("13800000001")

        StartHost.until("the login notice") { heard.contains("action_account_login") }
        StartHost.until("the IM login") { IMInitHelper.loginStatus.value == true }
        val channel = DPSPubEngine.getDPSEngine().getDPSManager("10001").authService
        StartHost.until("the IM channel") { channel.isLocalLogin }
        assertEquals("online-app-key", ImSdkContext.get().appId)
        assertEquals("10001", UserLoginHelper.uid)
        assertTrue(StartHost.calls.contains("mtop.jym.appserver.user.bindDeviceIdAndUidInitiative"))
        assertTrue(StartHost.calls.contains("mtop.jym.appserver.imserver.token.fetch.get"))
        StartHost.until("the timed passport calls") {
            PassportApis.clientLog().any { it.getString("action") == "mtop_request_analysis" && it.getString("a2") == "success" }
        }

        StartHost.click("我的")
        StartHost.until("the nickname") { StartHost.find("测试买家") != null }
        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        StartHost.click("消息设置")
        StartHost.until("the labelled switches") { listOf("应用内消息通知", "应用内消息声音", "应用内消息震动").all { StartHost.find(it) != null } }
        StartHost.top.onBackPressed()
        StartHost.click("退出登录")
        val agree = StartHost.dialog()!!.findViewById<TextView>(R.id.tvAgree)
        assertNotEquals((agree.background as ColorDrawable).color, agree.currentTextColor)
        StartHost.click(agree)
        StartHost.until("the logout notice") { heard.contains("action_account_logout") }
        assertFalse(UserLoginHelper.isLogin())
        StartHost.until("the IM logout") { !channel.isLocalLogin }
        assertTrue(StartHost.calls.contains("mtop.ieu.member.passport.login.logout"))
    }
}
