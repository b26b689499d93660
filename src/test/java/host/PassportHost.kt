package host

import account.PassportAccount
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.gallafen.mall.login.adapter.ExternalAbilityAdapter
import com.gallafen.mall.login.adapter.MTopParamsAdapter
import com.gallafen.mall.login.adapter.NativeStatAdapter
import com.gallafen.mall.login.adapter.NavigatorAdapter
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.ui.MainLoginFragment
import com.r2.diablo.sdk.passport.account.member.ui.PasswordLoginFragment
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.passport.account_container.PassportContainerConfig
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import containerconfig.ContainerConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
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

    /** Asks the passport for its login page ([ask]: as the app does) and opens the page it starts. */
    fun openLoginPage(ask: () -> Unit = { PassportAccount.getInstance().memberComponent.login() }): PassportAccountActivity =
        openPage(ask).get()

    /** Runs [ask] and opens the passport page it starts; the container hands the page to itself (single top) as a new intent. */
    fun openPage(ask: () -> Unit): ActivityController<PassportAccountActivity> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        ask()
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, app.nextStartedActivity).setup()
        takeStarted(controller)
        return controller
    }

    /** Hands the open container the pages started since (it is single top: they come as new intents), until it starts none. */
    fun takeStarted(controller: ActivityController<PassportAccountActivity>) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        do {
            val next = app.nextStartedActivity?.also { controller.newIntent(it) }
            shadowOf(Looper.getMainLooper()).idle()
        } while (next != null)
    }

    /** Signs [loginName] in with [password] on the login page shown in [activity], as a person does: agreement, 密码登录 (unless shown), the fields, 登录. */
    fun passwordLogin(activity: PassportAccountActivity, loginName: String, password: String) {
        val login = activity.supportFragmentManager.fragments.filterIsInstance<MainLoginFragment>().last()
        login.requireView().findViewById<CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        val shown = { login.childFragmentManager.fragments.filterIsInstance<PasswordLoginFragment>().singleOrNull()?.takeIf { it.isVisible } }
        if (shown() == null) login.requireView().findViewWithTag<View>("password").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shown()!!.requireView()
        page.findViewById<EditText>(ViewIds.etPhone).setText(loginName)
        page.findViewById<EditText>(ViewIds.etPassword).setText(password)
        page.findViewById<View>(ViewIds.tvLoginBtn).performClick()
    }
}
