package com.gallafen.mall.im

import android.app.Application
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.mall.message.ui.MessageCenterFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import host.AppHost
import host.ShopServerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Q10/Q12: once the user signs in, the IM logs in on the app's own path (InitIM, the account
 * notification, IMLoginManager) and the message center lists a conversation that another user
 * opens through the IM engine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImConversationListTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @OptIn(ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun aConversationFromTheImEngineShowsInTheMessageCenter() {
        ImTestSessions.runInitIm()
        // the passport's password login against the shop server; the login notification starts the IM login
        val call = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
                loginName = "test@shop.example"
                password = "test1234"
            })
        }
        ShopServerHost.idleUntil("the password login") { call.isCompleted }
        MainLoginService.instance.saveLoginTicket(call.getCompleted().data?.data)
        ShopServerHost.idleUntil("the IM login") { IMInitHelper.loginStatus.value == true }

        ImTestSessions.sendText(ImTestSessions.session("20001"), "10001", "still for sale")

        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageCenterPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val list = { (activity.currentFragment as MessageCenterFragment).requireView().findViewById<RecyclerView>(R.id.message_center_list) }
        ShopServerHost.idleUntil("the conversation row") {
            list().measure(0, 0); list().layout(0, 0, 1080, 1920)
            AppHost.findByText(list(), "still for sale") != null
        }
        assertNotNull(AppHost.findByText(list(), "still for sale"))
    }
}
