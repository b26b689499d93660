package com.gallafen.mall.im

import android.app.Application
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.UserLoginHelper
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * L2: the app's logout reaches the IM login manager, which logs the user's IM channel out
 * (DingPaasLoginPlugin over the IM engine). Signs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImLogoutTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theAppsLogoutLogsTheImChannelOut() {
        ImTestSessions.signInWithIm()
        val auth = DPSPubEngine.getDPSEngine().getDPSManager("10001").authService
        ShopServerHost.idleUntil("the IM channel") { auth.isLocalLogin }

        UserLoginHelper.logout()
        ShopServerHost.idleUntil("the IM logout") { !auth.isLocalLogin }
    }
}
