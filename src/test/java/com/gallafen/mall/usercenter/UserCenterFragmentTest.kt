package com.gallafen.mall.usercenter

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.gallafen.mall.seller.fragment.SellerFragment2
import com.gallafen.mall.userdetail.ChangeNicknameFragment
import com.gallafen.mall.userdetail.SelectAvatarFragment
import com.gallafen.mall.userdetail.UserDetailFragment
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.member.R as MemberR
import host.AppHost.findByText
import host.StartHost
import host.WebPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A buyer signed in from the app's start: a link to the message inbox opens the home on its 消息 tab, and
 * back on 首页 the buyer's newest account valuation comes up, whose 去出售 opens the sell tab; the 我的 tab shows the
 * buyer's name, the server's blocks with their counts and, as the real-person check never passes, the
 * certification banner; logged out in 设置, 我的 shows the guest's page, and signed in again the buyer's; 给个好评 opens the rating prompt, whose button opens the app market;
 * the header opens the profile with the server's nickname, a new nickname saved there shows, and an avatar
 * picked from the passport's list becomes the buyer's avatar; each row shows its label, and the real-person row, on
 * the screen, opens the certification page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UserCenterFragmentTest {

    @Test
    fun theSignedInBuyersHomeTabsAndProfile() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.launch("https://m.shop.example/message/inbox")
        StartHost.until("the message tab") { indexes().any { it.currentFragment is MessageCenterFragment } }

        StartHost.click("首页")
        StartHost.until("the valuation popup") { StartHost.find("你的账号已完成估值") != null }
        assertNotNull(StartHost.find("王城战记 华北区 城主账号"))
        StartHost.click("去出售")
        StartHost.until("the sell tab") { indexes().any { i -> i.childFragmentManager.fragments.any { it is SellerFragment2 && it.isVisible } } }

        StartHost.click("我的")
        StartHost.until("the user's blocks") { StartHost.find("测试买家") != null && StartHost.find("我卖的") != null }
        val buying = StartHost.find("交易中")!!.parent as View
        StartHost.until("the order count") { buying.findViewById<TextView>(UserCenterIds.redDot).text.toString() == "4" }
        assertNotNull(StartHost.find("开通实人认证"))
        assertNotNull(StartHost.find("去开通"))

        // logged out in 设置, 我的 shows the guest's page (under the login page it opens), none of the buyer's; signed in there,
        // the buyer's again
        StartHost.click(StartHost.top.findViewById<View>(UserCenterIds.settingIcon))
        StartHost.click("退出登录")
        StartHost.click(StartHost.dialog()!!.findViewById<View>(MemberR.id.tvAgree))
        StartHost.until("the logout") { !UserLoginHelper.isLogin() && ShadowToast.getTextOfLatestToast() == "登出成功" }
        val main = host()!!.window.decorView
        StartHost.click("我的")
        StartHost.until("the guest's page") { findByText(main, "点击登录") != null && findByText(main, "登录后查看更多") != null }
        listOf("测试买家", "4", "开通实人认证").forEach { assertNull(it, findByText(main, it)) }
        StartHost.type("手机号", "13800000001")
        StartHost.click("获取验证码")
        StartHost.until("the code field") { StartHost.field("验证码") != null }
        StartHost.type("验证码", PassportApis.smsInbox("86", "13800000001"))
        StartHost.click("登录")
        StartHost.until("the buyer's page") { host() != null && StartHost.find("测试买家") != null && StartHost.find("开通实人认证") != null }

        StartHost.click("给个好评")
        StartHost.until("the rating prompt") { StartHost.dialog()?.findViewById<TextView>(UserCenterIds.evaluate_title) != null }
        assertEquals("期待你的好评", StartHost.dialog()!!.findViewById<TextView>(UserCenterIds.evaluate_title).text.toString())
        StartHost.click(StartHost.dialog()!!.findViewById<View>(UserCenterIds.btn_comment))
        val market = StartHost.handedOut.last()
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.gallafen.gcmall", market.dataString)

        StartHost.click(StartHost.top.findViewById<View>(UserCenterIds.loginLayout))
        StartHost.until("the profile's nickname") { (page() as? UserDetailFragment)?.view?.let { findByText(it, "测试买家") } != null }
        val profile = page() as UserDetailFragment
        StartHost.click(profile.requireView().findViewById<View>(UserCenterIds.nicknameText))
        StartHost.until("the nickname page") { page() is ChangeNicknameFragment }
        page()!!.requireView().findViewById<EditText>(UserCenterIds.etNickname).setText("新的昵称")
        StartHost.click("确定")
        StartHost.until("the new nickname") { page() === profile && findByText(profile.requireView(), "新的昵称") != null }

        StartHost.click(profile.requireView().findViewById<View>(UserCenterIds.avatarImage))
        StartHost.until("the server's avatars") {
            (page() as? SelectAvatarFragment)?.view?.findViewById<RecyclerView>(UserCenterIds.avatarList)?.childCount == 3
        }
        val avatars = page()!!.requireView()
        StartHost.click(avatars.findViewById<RecyclerView>(UserCenterIds.avatarList).getChildAt(1))
        StartHost.click(avatars.findViewById<View>(UserCenterIds.confirm))
        StartHost.until("the avatar saved") { ShadowToast.getTextOfLatestToast() == "头像更新成功" }
        assertEquals("https://img.shop.example/avatar/dog.png", ServiceLocator.get(ILoginService::class.java).userInformation!!.avatar)

        // every row under its label, the real-person row on the screen; it opens the certification page
        StartHost.until("the profile") { page() === profile }
        listOf("头像", "昵称", "UID", "芝麻信用", "实名认证", "实人认证").forEach { assertNotNull(it, StartHost.find(it)) }
        val cert = profile.requireView().findViewById<TextView>(UserCenterIds.certStatus)
        assertTrue(cert.text == "未认证" && cert.getGlobalVisibleRect(android.graphics.Rect()))
        StartHost.click(cert)
        WebPages.shown("the certification page") { it.contains("/account/aliCert") }
    }

    private fun host() = StartHost.top as? MainHostActivity

    private fun indexes() = host()?.supportFragmentManager?.fragments.orEmpty().filterIsInstance<IndexFragment>()

    private fun page() = host()?.currentFragment
}
