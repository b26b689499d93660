package com.gallafen.mall.login

import com.gallafen.mall.login.api.UserLoginHelper
import host.AppHost.shownTexts
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start, the login page's 密码登录 as a person uses it: +86 opens the area-code sheet with the
 * server's codes; under the picked +852 (the field takes no more than 11 characters under +86) the account name
 * goes to the server with its code; a wrong password gets the server's refusal, the right one signs user 10001 in.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordLoginFromStartTest {

    @Test
    fun accountNameAndPasswordUnderAPickedAreaCode() {
        StartHost.agree()
        StartHost.click("以后再说")
        StartHost.click("我的")
        StartHost.click("立即登录")
        StartHost.click("密码登录")
        StartHost.click("+86")
        assertEquals(listOf("选择国家和地区", "中国大陆 +86", "中国香港 +852", "确定"), shownTexts(StartHost.dialog()!!.window!!.decorView))
        StartHost.click("中国香港 +852")
        StartHost.click("确定")
        StartHost.type("手机号", "test@shop.example")
        StartHost.type("密码", "test4321")
        StartHost.click("登录")
        StartHost.click("同意并继续")
        StartHost.until("the server's refusal") { ShadowToast.getTextOfLatestToast() == "登录失败: 账号或密码错误" }
        assertFalse(UserLoginHelper.isLogin())
        assertTrue(StartHost.requests.any { it.first.endsWith("loginByPassword") && Regex("areaCode\\W+852\\W").containsMatchIn(it.second!!) })

        StartHost.type("密码", "test1234")
        StartHost.click("登录")
        StartHost.until("the login") { UserLoginHelper.isLogin() }
        assertEquals("10001", UserLoginHelper.uid)
    }
}
