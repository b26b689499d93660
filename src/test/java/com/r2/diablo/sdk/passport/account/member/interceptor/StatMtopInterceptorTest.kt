package com.r2.diablo.sdk.passport.account.member.interceptor

import android.app.Application
import com.gallafen.mall.app.inittask.LoginInitTask
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions
import com.r2.diablo.base.data.DiablobaseData
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * G8: the app's login start (InitLogin) starts the passport, whose config fetch (stat switch on by
 * default) registers the passport's MTOP stat interceptor on the app's shared MTOP instance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatMtopInterceptorTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theLoginStartRegistersTheStatInterceptor() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
        val mtop = DiablobaseData.getInstance().diabloMtop
        ShopServerHost.idleUntil("the stat interceptor") {
            MtopRequestOptions.getInterceptors(mtop).any { it is StatMtopInterceptor }
        }
    }
}
