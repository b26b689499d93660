package com.r2.diablo.sdk.passport.account.member

import account.PassportAccount
import android.app.Application
import com.gallafen.mall.login.adapter.ExternalAbilityAdapter
import com.gallafen.mall.login.adapter.MTopParamsAdapter
import com.gallafen.mall.login.adapter.NativeStatAdapter
import com.gallafen.mall.login.adapter.NavigatorAdapter
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.PassportContainerConfig
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import containerconfig.ContainerConfig
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The passport as the host starts it (PassportAccountManager with the app's adapters, as the login
 * service does), over the shop server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportLoginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun setUp() {
        ShopServerHost.start(answers)
        PassportAccountManager.initialize(
            PassportContainerConfig.Builder(envConfig = ContainerConfig.EnvConfig()).bizId("jym").appCode("jym").build(),
            object : IPassportContainerAdapter {
                override val externalAbilityAdapter = ExternalAbilityAdapter()
                override val webContainerAdapter: IWebContainerAdapter? = null
                override val navigatorAdapter = NavigatorAdapter()
                override val nativeStateAdapter = NativeStatAdapter()
                override val mTopParamsAdapter = MTopParamsAdapter()
                override val loginOpenConfig: LoginOpenConfig? = null
            }, null
        )
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /** G1: login() on the member component opens the main login page in the passport container. */
    @Test
    fun loginOpensTheMainLoginPage() {
        PassportAccount.getInstance().memberComponent.login()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PassportAccountActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, intent).setup()
        // the container hands the page to itself (single top): the system delivers it as a new intent
        controller.newIntent(shadowOf(app).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager.fragments
        assertTrue(fragments.map { it.javaClass.name }.toString(), fragments.any { it is MainLoginFragment })
    }
}
