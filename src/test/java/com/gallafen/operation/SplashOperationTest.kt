package com.gallafen.operation

import app.GlobalContext
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Splash: the operation service fetches the splash list from the shop, keeps it, and at the
 * next launch finds the entry that is due today (the check LaunchActivity and the start delegate
 * make before opening the splash page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashOperationTest {
    private val answers = ArrayList<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun loadedSplashIsFoundDueAtTheNextCheck() {
        ShopServerHost.start(answers)
        val service = ServiceLocator.getService(IOperationService::class.java)
        assertFalse(service.checkSplash())

        service.loadSplash()
        ShopServerHost.idleUntil("the splash list kept") {
            GlobalContext.getInstance().storage.get("sp_key_splash_data", null as String?) != null
        }

        assertTrue(service.checkSplash())
    }
}
