package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import account.PassportAccount
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.unified_account.export.callback.ILoginCallback
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.ui.adapter.AccountHistoryAdapter
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.shownTexts
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * G3: the member component's switchAccount (the settings page's "switch account" asks it through
 * the login service) opens the passport's switch account page; it lists the accounts signed in on
 * this phone, the signed-in one on top, and once another account has logged in it closes and hands
 * that user to the caller; a tapped account whose refresh token the server refuses is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchAccountPageTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private var switchedTo: QueryUserInfo? = null

    /** Asks the member component to switch account and opens the page it starts; answers the page's account list. */
    private fun openSwitchPage(): Pair<ActivityController<PassportAccountActivity>, RecyclerView> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        PassportAccount.getInstance().memberComponent.switchAccount(object : ILoginCallback {
            override fun onLoginSuccess(user: QueryUserInfo?) {
                switchedTo = user
            }

            override fun onLoginFailed(msg: String?, code: Int) = fail("switch failed: $msg")
        })
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // the container hands the page to itself (single top): the system delivers it as a new intent
        shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
        ShadowLooper.idleMainLooper()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<SwitchAccountFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.historyRecycler)
        ShopServerHost.idleUntil("the account list") { list.childCount > 0 }
        return controller to list
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun passwordLogin(account: String, password: String) = GlobalScope.async(Dispatchers.IO) {
        LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
            loginName = account
            this.password = password
        })
    }.also { call -> ShopServerHost.idleUntil("the login of $account") { call.isCompleted } }.getCompleted()

    private fun sellerLogsIn() =
        MainLoginService.instance.saveLoginTicket(passwordLogin("seller@shop.example", "seller1234").data?.data)

    @Test
    fun listsTheSignedInAccountOnTopHandsOnTheNextLoginSwitchesToATappedOneAndDropsARefusedOne() {
        ShopServerHost.logIn()
        val (controller, list) = openSwitchPage()

        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(shownTexts(list.getChildAt(0)).toString(), shownTexts(list.getChildAt(0)).contains("测试买家"))

        // the seller logs in (as through the page's "add account"): the page closes with that user
        sellerLogsIn()
        // the page leaves and its container finishes; Android then ends it
        ShopServerHost.idleUntil("the page to close") { controller.get().isFinishing }
        controller.pause().stop().destroy()
        ShopServerHost.idleUntil("the switch") { switchedTo != null }
        assertEquals("10002", switchedTo!!.passportId)

        // the page again, both accounts listed (both of them signed in on this phone)
        switchedTo = null
        val (controller2, list2) = openSwitchPage()
        ShopServerHost.idleUntil("both accounts listed") { list2.adapter!!.itemCount == 2 }
        // the buyer's row, below the signed-in seller (the test screen shows one row at a time):
        // tapping it, the server takes its refresh token and gives the buyer a new session
        list2.scrollToPosition(1)
        ShopServerHost.idleUntil("the buyer's row") { list2.findViewHolderForAdapterPosition(1) != null }
        val row = list2.findViewHolderForAdapterPosition(1) as AccountHistoryAdapter.AccountHistoryViewHolder
        assertEquals("测试买家", row.tvName.text.toString())
        row.clItemView.performClick()
        ShopServerHost.idleUntil("the page to close") { controller2.get().isFinishing }
        controller2.pause().stop().destroy()
        ShopServerHost.idleUntil("the switch") { switchedTo != null }
        assertEquals("10001", switchedTo!!.passportId)
        assertEquals("10001", MainLoginService.instance.getLoginTicket()?.userBasicInfo?.passportId)

        // the seller logs in on another phone, so the server no longer takes the token listed
        // here: tapping the seller's row is refused; the page says so, drops the row and stays
        passwordLogin("seller@shop.example", "seller1234")
        val (controller3, list3) = openSwitchPage()
        ShopServerHost.idleUntil("both accounts listed") { list3.adapter!!.itemCount == 2 }
        list3.scrollToPosition(1)
        ShopServerHost.idleUntil("the seller's row") { list3.findViewHolderForAdapterPosition(1) != null }
        (list3.findViewHolderForAdapterPosition(1) as AccountHistoryAdapter.AccountHistoryViewHolder).clItemView.performClick()
        ShopServerHost.idleUntil("the refusal") { list3.adapter!!.itemCount == 1 }
        assertEquals("登录失败：登录已失效", ShadowToast.getTextOfLatestToast())
        assertFalse(controller3.get().isFinishing)
        assertNull(SwitchAccountSessionUtils.findSessionByPassportId("10002"))
        assertEquals("10001", MainLoginService.instance.getLoginTicket()?.userBasicInfo?.passportId)
    }
}
