package host

import account.PassportAccount
import android.os.Looper
import com.gallafen.mall.login.adapter.ExternalAbilityAdapter
import com.gallafen.mall.login.adapter.MTopParamsAdapter
import com.gallafen.mall.login.adapter.NativeStatAdapter
import com.gallafen.mall.login.adapter.NavigatorAdapter
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.PassportContainerConfig
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import containerconfig.ContainerConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sets the passport up with the app's own adapters, as the passport tests' host; [loginOpenConfig] is the login page's,
 * [envConfig] the host's environment (the app's names no third-party login).
 */
object PassportHost {
    fun initialize(loginOpenConfig: LoginOpenConfig? = null, envConfig: ContainerConfig.EnvConfig = ContainerConfig.EnvConfig()) {
        val config = loginOpenConfig
        PassportAccountManager.initialize(
            PassportContainerConfig.Builder(envConfig = envConfig).bizId("jym").appCode("jym").build(),
            object : IPassportContainerAdapter {
                override val externalAbilityAdapter = ExternalAbilityAdapter()
                override val webContainerAdapter: IWebContainerAdapter? = null
                override val navigatorAdapter = NavigatorAdapter()
                override val nativeStateAdapter = NativeStatAdapter()
                override val mTopParamsAdapter = MTopParamsAdapter()
                override val loginOpenConfig: LoginOpenConfig? = config
            }, null
        )
    }

    /**
     * Asks the passport for its login page as the app does and opens the page it starts; the container hands the
     * pages it starts next to itself (single top) as new intents.
     */
    fun openLoginPage(): PassportAccountActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        PassportAccount.getInstance().memberComponent.login()
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, app.nextStartedActivity).setup()
        do {
            val next = app.nextStartedActivity?.also { controller.newIntent(it) }
            shadowOf(Looper.getMainLooper()).idle()
        } while (next != null)
        return controller.get()
    }
}
