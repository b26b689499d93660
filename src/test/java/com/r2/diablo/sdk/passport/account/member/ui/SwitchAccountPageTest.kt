package com.r2.diablo.sdk.passport.account.member.ui

import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.shownTexts
import host.StartHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start, 设置 → 切换账号 lists the accounts signed in on this phone, the signed-in one on top; its
 * 添加账号 opens the login page, and once another account has signed in there the page closes; tapping the account
 * used before switches back to it; a tapped account whose refresh token the server refuses is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchAccountPageTest {
    private val names = setOf("切换账号", "测试买家", "测试卖家", "当前使用", "添加账号")

    @Test
    fun listsTheAccountsAddsOneSwitchesBackAndDropsARefusedOne() {
        StartHost.agree()
        StartHost.click("以后再说")
        StartHost.click("我的")
        StartHost.click("立即登录")
        StartHost.click("密码登录")
        passwordLogin("13800000001", "test1234")
        StartHost.until("the buyer's login") { UserLoginHelper.uid == "10001" }

        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        openSwitchPage()
        assertEquals(listOf("切换账号", "测试买家", "当前使用", "添加账号"), shownTexts(StartHost.top.window.decorView).filter { it in names })

        StartHost.click("添加账号")
        passwordLogin("13800000002", "seller1234")
        StartHost.until("the seller's login and the page closed") { UserLoginHelper.uid == "10002" && StartHost.top !is PassportAccountActivity }

        openSwitchPage()
        assertEquals(listOf("切换账号", "测试卖家", "当前使用", "测试买家", "添加账号"), shownTexts(StartHost.top.window.decorView).filter { it in names })
        StartHost.click("测试买家")
        StartHost.until("the switch back") { UserLoginHelper.uid == "10001" && StartHost.top !is PassportAccountActivity }

        // the seller logs in on another phone, so the server no longer takes the token listed here
        logInOnAnotherPhone("seller@shop.example", "seller1234")
        openSwitchPage()
        StartHost.click("测试卖家")
        StartHost.until("the refused row dropped") { StartHost.find("测试卖家") == null }
        assertEquals("登录失败：登录已失效", ShadowToast.getTextOfLatestToast())
        assertTrue(StartHost.top is PassportAccountActivity)
        assertEquals("10001", UserLoginHelper.uid)
    }

    /** The settings page's 切换账号, once the page lists its accounts. */
    private fun openSwitchPage() {
        StartHost.click("切换账号")
        StartHost.until("the accounts") { StartHost.top is PassportAccountActivity && StartHost.find("当前使用") != null }
    }

    /** On the login page's password page: the fields, 登录, and the terms agreed to when asked. */
    private fun passwordLogin(loginName: String, password: String) {
        StartHost.type("手机号", loginName)
        StartHost.type("密码", password)
        StartHost.click("登录")
        StartHost.click("同意并继续")
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun logInOnAnotherPhone(account: String, password: String) {
        val call = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply { loginName = account; this.password = password })
        }
        StartHost.until("the login of $account") { call.isCompleted }
    }
}
