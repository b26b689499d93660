package com.gallafen.authenticate

import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the app's start, 我的 → 设置 → 账号与安全 opens the account security page that the passport's app config names. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityFromStartTest {

    @Test
    fun accountAndSecurityOpensTheServersSecurityPage() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        StartHost.click("账号与安全")
        StartHost.until("the security page") { StartHost.top is PassportAccountActivity }
        val url = StartHost.top.intent.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertEquals("https://m.shop.example/account/security?fullscreen=true", url)
    }
}
