package host

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.stub.server.PassportApis
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import mtopsdk.mtop.intf.Mtop
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Collections

/**
 * The program from its launcher, as a person meets it: LaunchActivity from the launcher intent and each activity the
 * program starts next; clicks and typing on what shows (the dialog on top first), and the SMS login on the passport's
 * page. The shop server stand-in answers as the start has it; [calls] lists the APIs it was asked for.
 */
object StartHost {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val calls: MutableList<String> = Collections.synchronizedList(ArrayList())

    val top: Activity get() = controllers.last { !it.get().isFinishing }.get()

    fun launch() {
        val shop = ShopServer()
        Mtop.setServer { request, headers -> shop.handle(request, headers).also { calls.add(request.apiName) } }
        val app = RuntimeEnvironment.getApplication()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        until("the privacy dialog") { dialog() != null }
    }

    /** Launches the program and agrees to its privacy terms. */
    fun agree() {
        launch()
        click("同意")
    }

    /** Once agreed, logs in on the passport's page (shown by the start, or through its entry) with the code that [phone] receives. */
    fun logInWithSms(phone: String) {
        until("the login page or its entry") { top is PassportAccountActivity || find("立即登录") != null }
        if (top !is PassportAccountActivity) click("立即登录")
        find("以后再说")?.let { click("以后再说") }
        type("手机号", phone)
        click("获取验证码")
        type("验证码", PassportApis.smsInbox("86", phone))
        click("登录")
        until("the login") { UserLoginHelper.isLogin() && top !is PassportAccountActivity }
    }

    /** Runs the program (main thread and its other threads), starting each activity it asks for, until [done] holds. */
    fun until(what: String, done: () -> Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            ShadowLooper.idleMainLooper()
            val next = app.nextStartedActivity ?: controllers.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
            if (next?.component != null) start(next) else if (done()) break else Thread.sleep(20)
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        }
        controllers.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); controllers.remove(it) }
    }

    /** The shown view reading [text]: in the dialog on top first, then in the top activity. */
    fun find(text: String): View? =
        dialog()?.window?.decorView?.let { AppHost.findByText(it, text) } ?: AppHost.findByText(top.window.decorView, text)

    fun click(text: String) = click(find(text) ?: error("nothing shows '$text'"))

    fun click(view: View) {
        AppHost.click(view)
        until("the click") { true }
    }

    /** Types [value] into the field whose hint holds [hint]. */
    fun type(hint: String, value: String?) {
        val root = dialog()?.window?.decorView ?: top.window.decorView
        fun field(v: View): EditText? = when {
            v is EditText && v.isShown && v.hint?.contains(hint) == true -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it)) }
            else -> null
        }
        (field(root) ?: error("no field '$hint'")).setText(value)
    }

    fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun start(intent: Intent) {
        val last = controllers.lastOrNull()
        val sameTop = last?.get()?.javaClass?.name == intent.component!!.className
        if (sameTop && intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            last!!.newIntent(intent)
            return
        }
        controllers += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
    }
}
