package com.gallafen.mall.launch

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.GlobalContext
import app.startup.GundamXInitializer
import app.startup3.AppDelegateSelector
import appdelegate.AppDelegateConfig
import com.gallafen.arch.storagekv.MMKVStorage
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.gallafen.privacy.api.IPrivacyServiceNew
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.eventbus.DiablobaseEventBus
import com.gallafen.privacy.entity.event.PrivacyStateChangedEvent
import privacy.agreement.PrivacyAgreement
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import nav.PageRouter
import com.r2.diablo.oneprivacy.protocol.PrivacyStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Job S2: the application from the manifest starts LaunchActivity from the launcher intent; it
 * shows the privacy agreement dialog, and the person's answer decides where the app goes: the
 * index page, or the browsing-mode page through the privacy delegate's refuse stage.
 * Until JymApplication.onCreate runs whole, the steps of it that the launch screen rests on run
 * here: initGlobal (DiablobaseApp, ServiceLocator), the MMKV storage, the process delegate that
 * AppDelegateSelector picks, bound with LaunchTaskRegistry (once, as the router interceptor that
 * records the requested pages: both stay for the process), and the InitGundamX task's initializer with Navigation.init, whose
 * task class is not in the build yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchPrivacyTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startAsJymApplicationDoes() {
        GlobalContext.getInstance().setApplication(app)
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").setAppName("SHOP-APP").build())
        ServiceLocator.init(app, false)
        GlobalContext.getInstance().storage = MMKVStorage().apply { init() }
        // a first launch: nothing agreed, refused or shown yet
        PrivacyProtocolManager.getInstance().clearAgreement()
        PrivacyProtocolManager.getInstance().clearDisagreement()
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.activate(AppScene.APP_CREATE)
        // an agreement that an earlier test made stays on the event bus, and a new launch screen
        // would replay it
        val privacyEvents = DiablobaseEventBus.getInstance().getLiveDataObservable(PrivacyStateChangedEvent::class.java)
        if (privacyEvents.value?.privacyState?.agree == true) {
            privacyEvents.post(PrivacyStateChangedEvent(PrivacyAgreement(false, 0)))
            ShadowLooper.idleMainLooper()
        }
        requested.clear()
        if (!started) {
            // the pages the app asks the router for; the jumps themselves still run
            Navigation.addInterceptor { chain, callback ->
                requested.add(chain.action())
                chain.proceed(chain.action(), callback)
            }
            AppDelegateSelector.selectDelegate().bindApp(app, AppDelegateConfig().apply {
                packageName = app.packageName
                processName = app.packageName
                taskRegistry = LaunchTaskRegistry()
            })
            started = true
        }
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        app.registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
    }

    @Test
    fun decliningOpensTheBrowsingModePage() {
        launchAndAnswer(app.getString(PrivacyStrings.cancel))

        assertFalse(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
        assertTrue(PrivacyAppState.isBrowsing2())
        val jump = requested.single()
        assertEquals("com.gallafen.mall.goodslist3.browsermode.BrowsingModeFragment", jump.targetClassName)
        assertTrue(jump.params.getBoolean("param_privacy_mode"))
    }

    @Test
    fun agreeingOpensTheIndexPage() {
        launchAndAnswer(app.getString(PrivacyStrings.confirm))

        assertTrue(ServiceLocator.getService(IPrivacyServiceNew::class.java).isAgreePrivacy())
        // the onboarding check waits for its gray config, fetched off the main thread
        waitFor { requested.isNotEmpty() }
        // a first start without a gray config goes through the onboarding game choice first
        assertEquals(listOf(PageRouter.getOnBoardSelectGamePage().targetClassName), requested.map { it.targetClassName })
        // the person is on the game choice; with no hot games from the server it closes itself
        Robolectric.buildActivity(MainHostActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { requested.size > 1 }
        // the index page is a fragment of MainHostActivity, GundamX's host
        assertEquals(PageRouter.getIndexPage().targetClassName, requested.last().targetClassName)
    }

    /** Starts the launcher activity as Android would and clicks the dialog button with [text]. */
    private fun launchAndAnswer(text: String): ActivityController<LaunchActivity> {
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, launch.component?.className)
        val controller = Robolectric.buildActivity(LaunchActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        clickInLatestDialog(text)
        return controller
    }

    private fun clickInLatestDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no privacy dialog shown", dialog)
        assertTrue(dialog.isShowing)
        val button = findByText(dialog.window!!.decorView, text)
        assertNotNull("no button '$text' in the dialog", button)
        button!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun findByText(view: View, text: String): View? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    private companion object {
        var started = false
        val requested = mutableListOf<Navigation.Action>()
    }
}
