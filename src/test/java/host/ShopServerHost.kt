package host

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.GlobalContext
import app.startup.GundamXInitializer
import com.gallafen.base.common.StartupTracker
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRequestOptions
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings
import com.r2.diablo.base.initialize
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.sdk.passport.account.api.dto.request.login.LoginByPasswordReqDTO
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Test host of the dialog pages: the data layer, services and GundamX set up as the start sets
 * them up, the shop server stand-in behind MTOP with its test user signed in, each answer recorded.
 */
object ShopServerHost {

    /** Starts with the test buyer signed in, or the shop data's user [uid] with [account] and [password]. */
    fun start(answers: MutableList<Pair<String, MtopResponse>>, account: String = "test@shop.example",
              password: String = "test1234", uid: String = "10001") {
        val app: Application = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        Diablobase.initialize(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppName("SHOP-APP").setAppVersion("9.48.1")
            .setDomain("acs.waptest.shop.example", "pre-mtop.shop.example", "mtop.shop.example").build())
        DiablobaseData.getInstance().initialize(DiablobaseDataSettings.Builder().setClientConfig(HashMap())
            .setEnabledMasoX(false).setParameters(HashMap()).setEnabledMTop(true).setOnlineAppKeyIndex(0)
            .setDailyAppKeyIndex(2).setInstanceId("jym").build())
        forgetEarlierLaunchTasks()
        val shop = ShopServer()
        Mtop.setServer { request, headers ->
            shop.handle(request, headers).also { synchronized(answers) { answers.add(request.apiName to it) } }
        }
        Mtop.instance("jym", app).registerSessionInfo(shop.signIn(account, password), uid)
        ServiceLocator.init(app, false)
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        StartupTracker.setReady(true)
    }

    /** Signs the test buyer in through the passport as the app's login does (password login, then the ticket saved). */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun logIn() {
        LoginInitTask().run()
        val call = GlobalScope.async(Dispatchers.IO) {
            LoginRepository().loginByPassword(LoginByPasswordReqDTO().apply {
                loginName = "test@shop.example"
                password = "test1234"
            })
        }
        idleUntil("the password login") { call.isCompleted }
        MainLoginService.instance.saveLoginTicket(call.getCompleted().data?.data)
        idleUntil("the login") { UserLoginHelper.isLogin() }
    }

    /**
     * Logs the member out as the account page does and waits until the logout has told its listeners (on the main
     * thread, after its callback): a login listener added before that would be removed by the logout.
     */
    fun logOut() {
        var loggedOut = false
        MainLoginService.instance.logout(true, null) { loggedOut = true }
        idleUntil("the logout") { loggedOut }
        ShadowLooper.idleMainLooper()
    }

    /**
     * The MTOP instance outlives a test: what an earlier test's InitMtopIntercept put on it (its interceptors, which log
     * the instance out while the app's login service has no user, and its headers) would act on this test's calls.
     */
    private fun forgetEarlierLaunchTasks() {
        (MtopRequestOptions::class.java.getDeclaredField("INTERCEPTORS").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        MtopSetting.removeParam("jym", "HEADER", "jym-meta")
        MtopSetting.removeParam("jym", "HEADER", "jym-session-id")
    }

    fun stop() {
        StartupTracker.setReady(false)
        Mtop.setServer(null)
    }

    fun idleUntil(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Opens a dialog page on the app's host activity as the framework opens them; [result] gets what it hands back. */
    fun openDialog(className: String, args: Bundle, result: (Bundle?) -> Unit): DialogFragment {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startDialogFragment(className, args, object : IResultListener() {
            override fun onResult(bundle: Bundle?) = result(bundle)
        })
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    }

    /** The server's first answer to [api], once it has come. */
    fun answerTo(answers: MutableList<Pair<String, MtopResponse>>, api: String): MtopResponse {
        idleUntil(api) { synchronized(answers) { answers.any { it.first.endsWith(api) } } }
        return synchronized(answers) { answers.first { it.first.endsWith(api) }.second }
    }
}
