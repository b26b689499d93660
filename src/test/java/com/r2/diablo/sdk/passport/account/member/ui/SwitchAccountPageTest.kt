package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.shownTexts
import host.PassportHost
import host.ShopServerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * G3: from the app's start, the settings page's 切换账号 (the login service's switchAccount) opens the passport's
 * switch account page: it lists the accounts signed in on this phone, the signed-in one on top; its 添加账号 opens the
 * login page, and once another account has signed in there the page closes; tapping the account used before switches
 * back to it; a tapped account whose refresh token the server refuses is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchAccountPageTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
        ShopServerHost.idleUntil("the app init config") { MainLoginService.instance.appInitConfig != null }
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    private val service get() = ServiceLocator.getService(ILoginService::class.java)

    /** Opens the page as the settings page does; answers it with its account list once the list shows [count] rows. */
    private fun openSwitchPage(count: Int): Pair<ActivityController<PassportAccountActivity>, RecyclerView> {
        val controller = PassportHost.openPage { service.switchAccount() }
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<SwitchAccountFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.historyRecycler)
        ShopServerHost.idleUntil("$count accounts listed") { list.adapter!!.itemCount == count && list.childCount == count }
        return controller to list
    }

    /** The page leaves and its container finishes; Android then ends it. */
    private fun closes(controller: ActivityController<PassportAccountActivity>) {
        ShopServerHost.idleUntil("the page to close") { controller.get().isFinishing }
        controller.pause().stop().destroy()
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun loginOnAnotherPhone(account: String, password: String) = GlobalScope.async(Dispatchers.IO) {
        LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
            loginName = account
            this.password = password
        })
    }.also { call -> ShopServerHost.idleUntil("the login of $account") { call.isCompleted } }

    @Test
    fun listsTheAccountsAddsOneSwitchesBackAndDropsARefusedOne() {
        PassportHost.passwordLogin(PassportHost.openLoginPage { service.login() }, "13800000001", "test1234")
        ShopServerHost.idleUntil("the buyer's login") { UserLoginHelper.isLogin() }

        val (controller, _) = openSwitchPage(1)
        val screen = shownTexts(controller.get().window.decorView)
        assertEquals(listOf("切换账号", "测试买家", "当前使用", "添加账号"), screen.filter { it in setOf("切换账号", "测试买家", "当前使用", "添加账号") })

        // 添加账号: the login page over it; the seller signs in there and the switch page closes
        click(findByText(controller.get().window.decorView, "添加账号")!!)
        PassportHost.takeStarted(controller)
        PassportHost.passwordLogin(controller.get(), "13800000002", "seller1234")
        ShopServerHost.idleUntil("the seller's login") { UserLoginHelper.uid == "10002" }
        closes(controller)

        // the page again: the seller on top, the buyer below; tapping the buyer switches back to the buyer
        val (controller2, list2) = openSwitchPage(2)
        assertEquals("测试卖家", shownTexts(list2.getChildAt(0)).first())
        assertEquals("测试买家", shownTexts(list2.getChildAt(1)).first())
        click(list2.getChildAt(1))
        closes(controller2)
        ShopServerHost.idleUntil("the switch") { UserLoginHelper.uid == "10001" }
        assertEquals("10001", MainLoginService.instance.getLoginTicket()?.userBasicInfo?.passportId)

        // the seller logs in on another phone, so the server no longer takes the token listed
        // here: tapping the seller's row is refused; the page says so, drops the row and stays
        loginOnAnotherPhone("seller@shop.example", "seller1234")
        val (controller3, list3) = openSwitchPage(2)
        click(list3.getChildAt(1))
        ShopServerHost.idleUntil("the refusal") { list3.adapter!!.itemCount == 1 }
        assertEquals("登录失败：登录已失效", ShadowToast.getTextOfLatestToast())
        assertFalse(controller3.get().isFinishing)
        assertNull(SwitchAccountSessionUtils.findSessionByPassportId("10002"))
        assertEquals("10001", UserLoginHelper.uid)
    }
}
