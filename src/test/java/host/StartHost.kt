package host

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.launch.LaunchActivity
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
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Collections

/**
 * The program from its launcher, as a person meets it (as the README's start command does): LaunchActivity from the
 * launcher intent and each activity the program starts next, started as Android would start it; clicks and typing on
 * what shows (the dialog on top first), and the SMS login as the app offers it. The program's clock runs with the
 * machine's. The shop server stand-in answers as the start has it; [requests] lists the APIs it was asked for.
 */
object StartHost {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** The MTOP requests the program sent, by API name, with their data. */
    val requests: MutableList<Pair<String, String?>> = Collections.synchronizedList(ArrayList())

    /** The names of the APIs the program asked the shop server for, in order. */
    val calls: List<String> get() = synchronized(requests) { requests.map { it.first } }

    /** The simple names of the activities started, in order. */
    val started = mutableListOf<String>()

    /** The intents without a component the program started (for other apps: installer, browser ...). */
    val handedOut = mutableListOf<Intent>()

    val top: Activity get() = controllers.last { !it.get().isFinishing }.get()

    private var shop: ShopServer? = null

    /** The APIs whose answers the shop server stand-in holds back, by [holding]. */
    private val held = java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.CountDownLatch>()

    /** Runs [run] while the shop server stand-in holds its answers to [api] back, as a slow network would. */
    fun holding(api: String, run: () -> Unit) {
        val answer = java.util.concurrent.CountDownLatch(1).also { held[api] = it }
        try {
            run()
        } finally {
            held.remove(api)
            answer.countDown()
        }
    }

    /**
     * Starts the program from its launcher, with [link] as the launcher intent's data if given (as Android hands it a
     * tapped link); the first start shows the privacy agreement, a later one goes on past LaunchActivity.
     */
    fun launch(link: String? = null) {
        if (shop == null) {
            val server = ShopServer().also { shop = it }
            Mtop.setServer { request, headers ->
                requests.add(request.apiName to request.data); held[request.apiName]?.await(); server.handle(request, headers)
            }
        }
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        if (link != null) intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(link)
        start(intent)
        until("the privacy dialog or the next page") { dialog() != null || top !is LaunchActivity }
    }

    /**
     * Has the shop server stand-in serve a copy of its data file as [change] edits it (setting `shop.server.data`)
     * while [run] runs, as for a group of users that the data file's own settings leave out.
     */
    fun withShopData(change: (com.alibaba.fastjson.JSONObject) -> Unit, run: () -> Unit) {
        val data = com.alibaba.fastjson.JSON.parseObject(java.io.File("stubs/com/gallafen/stub/server/shop-data.json").readText())
        change(data)
        val file = java.io.File.createTempFile("shop-data", ".json").apply { deleteOnExit() }
        file.writeText(com.alibaba.fastjson.JSON.toJSONString(data, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect))
        System.setProperty("shop.server.data", file.path)
        try {
            run()
        } finally {
            System.clearProperty("shop.server.data")
        }
    }

    /** Launches the program and agrees to its privacy terms. */
    fun agree() {
        launch()
        click("同意")
    }

    /** Launches the program, agrees, and waits for the home's index page. */
    fun home(): IndexFragment {
        agree()
        var index: IndexFragment? = null
        until("the index page") {
            index = (top as? MainHostActivity)?.supportFragmentManager?.fragments?.filterIsInstance<IndexFragment>()?.firstOrNull()
            index != null
        }
        return index!!
    }

    /**
     * Once agreed, logs in as a person does: puts the upgrade offer off, opens the login page from the home's
     * 立即登录 (or from 我的), types [phone], asks for the code, types the one the SMS stand-in received and logs in.
     */
    fun logInWithSms(phone: String) {
        click("以后再说")
        if (find("立即登录") == null) click("我的")
        click("立即登录")
        type("手机号", phone)
        click("获取验证码")
        until("the code field") { field("验证码") != null }
        type("验证码", PassportApis.smsInbox("86", phone))
        click("登录")
        until("the login") { UserLoginHelper.isLogin() && top !is PassportAccountActivity }
    }

    /**
     * Lets the program run for [millis], on its clock and the machine's, or until [done] holds; starts each activity
     * it asks for and keeps each intent for another app in [handedOut].
     */
    fun settle(millis: Long = 3000, done: () -> Boolean = { false }) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            controllers.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy(); controllers.remove(it) }
            val next = app.nextStartedActivity ?: controllers.firstNotNullOfOrNull { shadowOf(it.get()).nextStartedActivity }
            when {
                next == null -> if (done()) return else Thread.sleep(20)
                next.component == null -> handedOut.add(next)
                else -> start(next)
            }
        }
    }

    /** Runs the program as [settle] does until [done] holds, for thirty seconds at the most. */
    fun until(what: String, done: () -> Boolean) {
        var held = false
        settle(30_000) { done().also { held = it } }
        check(held) { "timed out waiting for $what; on top: ${top.javaClass.simpleName} ${(top as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments?.map { it.javaClass.simpleName }}" }
    }

    /** The shown view reading [text]: in the dialogs showing, the one on top first, then in the top activity. */
    fun find(text: String): View? = roots().firstNotNullOfOrNull { AppHost.findByText(it, text) }

    /** Clicks what shows [text] once it shows, then lets the program run. */
    fun click(text: String) {
        var view: View? = null
        settle(30_000) { find(text).also { view = it } != null }
        click(view ?: error("nothing shows '$text'"))
    }

    fun click(view: View) {
        AppHost.click(view)
        settle()
    }

    /** Types [value] into the field whose hint holds [hint]. */
    fun type(hint: String, value: String?) {
        (field(hint) ?: error("no field '$hint'")).setText(value)
    }

    fun field(hint: String): EditText? {
        fun field(v: View): EditText? = when {
            v is EditText && v.isShown && v.hint?.contains(hint) == true -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { field(v.getChildAt(it)) }
            else -> null
        }
        return roots().firstNotNullOfOrNull { field(it) }
    }

    /** The windows a person sees: the dialogs showing, the one on top first, then the top activity's. */
    private fun roots(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView } + top.window.decorView

    /** The dialog on top: the latest of those still showing (a passing one, such as a wait spinner, may have come after). */
    fun dialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun start(intent: Intent) {
        val running = controllers.lastOrNull { it.get().javaClass.name == intent.component!!.className }
        val singleTask = running != null && RuntimeEnvironment.getApplication().packageManager
            .getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
        if (singleTask || running != null && running === controllers.last() &&
            intent.flags and (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            running!!.pause().newIntent(intent).resume() // brought to the front: paused for its new intent, then resumed
            return
        }
        controllers += shown(Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent))
        started.add(controllers.last().get().javaClass.simpleName)
    }

    /** Starts an activity as Android does (the README's start command too): its window is added and first laid out right
     *  after onResume, before anything posted runs (Robolectric's setup() runs that first, in visible()). */
    fun <A : Activity> shown(built: ActivityController<A>): ActivityController<A> {
        val controller = built.create().start().postCreate(null).resume()
        controller.get().window.attributes.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION
        ReflectionHelpers.setField(controller.get(), "mDecor", controller.get().window.decorView)
        ReflectionHelpers.callInstanceMethod<Any>(controller.get(), "makeVisible")
        ReflectionHelpers.callInstanceMethod<Any>(controller.get().window.decorView.parent, "doTraversal")
        return controller.visible().topActivityResumed(true)
    }
}
