package host

import android.app.Application
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.GlobalContext
import app.navigation.NavigationPageTypes
import app.startup.GundamXInitializer
import com.gallafen.base.common.StartupTracker
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.onboard.R as OnBoardR
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.fragment.NewUserGameGuideDialogFragment
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import nav.PageRouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Test host of the program's base: the application context and Diablobase as the start sets them
 * up; with [startFramework], also the services and GundamX, so that pages start as in the app.
 */
object AppHost {

    fun base(): Application {
        val app: Application = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").setAppName("SHOP-APP").build())
        return app
    }

    fun startFramework(filter: Navigation.JumpFilter? = null) {
        val app = base()
        ServiceLocator.init(app, false)
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        filter?.let { Navigation.registerJumpFilter(it) }
        StartupTracker.setReady(true)
    }

    fun stopFramework(filter: Navigation.JumpFilter? = null) {
        filter?.let { Navigation.unregisterJumpFilter(it) }
        StartupTracker.setReady(false)
    }

    /** Runs the stage plan's launch task [name] as LaunchTaskRegistry gives it to the scheduler. */
    fun runTask(name: String) {
        (LaunchTaskRegistry().createTask(name) as NamedTask).execute()
    }

    /** Starts MainHostActivity, GundamX's host, as Android starts it, and lets it settle. */
    fun startHost(): MainHostActivity {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * A new user (10003) passes the launch's onboarding check; with the launch tasks [tasks] run, the home
     * opens and shows the new-user game guide with its games.
     */
    fun openNewUserGuide(vararg tasks: String): Pair<MainHostActivity, NewUserGameGuideDialogFragment> {
        ShopServerHost.start(ArrayList(), "newbie@shop.example", "newbie1234", "10003")
        var checked = false
        ServiceLocator.getService(IOnBoardService::class.java).checkOnBoard(null, object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                checked = true
            }
        })
        ShopServerHost.idleUntil("the onboarding check") { checked }
        tasks.forEach { runTask(it) }
        // a phone's screen is in touch mode: no view takes focus by itself, the search bar included
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val host = startHost()
        var guide: NewUserGameGuideDialogFragment? = null
        ShopServerHost.idleUntil("the home guide's games") {
            guide = host.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") as? NewUserGameGuideDialogFragment
            (guide?.dialog?.findViewById<RecyclerView>(OnBoardR.id.home_game_list)?.childCount ?: 0) > 0
        }
        return host to guide!!
    }

    /** Opens [url] in the app's browser page as a link does, and waits for its web view to load it. */
    fun openBrowserPage(url: String): Pair<MainHostActivity, JymUcWebView> {
        val activity = startHost()
        NavigationPageTypes.getBrowserPage().jumpTo(Bundle().apply { putString("url", url) })
        waitFor { (activity.currentFragment as? UcWebFragment)?.view?.let { firstIn<JymUcWebView>(it) }?.url != null }
        return activity to firstIn<JymUcWebView>((activity.currentFragment as UcWebFragment).requireView())!!
    }

    /** Opens game [gameId]'s goods list page (on [platformId] and at [categoryId], if given) as the app does: the launch stage's router, the host, the router's page. */
    fun openGameIndex(gameId: Long, platformId: Long = 0, categoryId: Long = 0): Pair<MainHostActivity, GameIndexFragment> {
        runTask("InitGundamX")
        val activity = startHost()
        PageRouter.getGoodsListPage().toAction(Bundle().apply {
            putLong("gameId", gameId); putLong("platformId", platformId); putLong("categoryId", categoryId)
        }).jumpTo()
        ShadowLooper.idleMainLooper()
        return activity to activity.currentFragment as GameIndexFragment
    }

    /** The texts shown under [view], in order, empty ones left out. */
    fun shownTexts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [done] holds, for thirty seconds at the most (a slower machine's start takes longer). */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The first shown text view under [view] that reads [text]. */
    fun findByText(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** Whether an opaque background lies under [view], its own or a parent's up to [page] (the page's root). */
    fun opaqueUnder(view: View, page: View): Boolean =
        view.background?.opacity == PixelFormat.OPAQUE || (view !== page && opaqueUnder(view.parent as View, page))

    /** The first view of type [T] at or under [view], depth first. */
    inline fun <reified T : View> firstIn(view: View): T? = firstIn(view, T::class.java)

    fun <T : View> firstIn(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstIn(view.getChildAt(it), type) }
        else -> null
    }

    /** Clicks [view], or its nearest ancestor that takes clicks (rows are often clicked through a child's text). */
    fun click(view: View) =
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
}
