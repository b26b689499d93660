package com.gallafen.mall.ui.dialog.purchase

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.GlobalContext
import app.startup.GundamXInitializer
import com.gallafen.base.common.StartupTracker
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings
import com.r2.diablo.base.initialize
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.ViewIds

/**
 * R12: the cloud-game cancel dialog ("cloud_cancel_purchase_dialog"), started the way the framework
 * starts dialog pages, shows the shop server's tips and reasons for the order under inspection; the
 * buyer picks a reason and confirms, and the server cancels the order for that reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudPurchaseDialogFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        Diablobase.initialize(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppName("SHOP-APP").setAppVersion("9.48.1")
            .setDomain("acs.waptest.shop.example", "pre-mtop.shop.example", "mtop.shop.example").build())
        DiablobaseData.getInstance().initialize(DiablobaseDataSettings.Builder().setClientConfig(HashMap())
            .setEnabledMasoX(false).setParameters(HashMap()).setEnabledMTop(true).setOnlineAppKeyIndex(0)
            .setDailyAppKeyIndex(2).setInstanceId("jym").build())
        val shop = ShopServer()
        Mtop.setServer { request, headers ->
            shop.handle(request, headers).also { synchronized(answers) { answers.add(request.apiName to it) } }
        }
        Mtop.instance("jym", app).registerSessionInfo(shop.signIn("test@shop.example", "test1234"), "10001")
        ServiceLocator.init(app, false)
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        StartupTracker.setReady(true)
    }

    @After
    fun tearDown() {
        StartupTracker.setReady(false)
        Mtop.setServer(null)
    }

    private fun idleUntil(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun texts(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(nc.ViewIds.tvText).text.toString()
    }

    @Test
    fun theBuyerCancelsTheInspectedOrderForTheChosenReason() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        var result: Bundle? = null
        GundamxFramework.getInstance().environment.startDialogFragment(
            CloudPurchaseDialogFragment::class.java.name,
            Bundle().apply { putString("orderId", "7001") },
            object : IResultListener() {
                override fun onResult(bundle: Bundle?) {
                    result = bundle
                }
            }
        )
        ShadowLooper.idleMainLooper()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as CloudPurchaseDialogFragment).dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recycler_view)
        idleUntil("the reasons") { list.childCount == 3 }
        assertEquals("申请取消交易", dialog.findViewById<TextView>(ViewIds.title_text).text.toString())
        assertEquals(listOf("验号期间可申请取消交易，款项将原路退回", "账号信息与描述不符", "不想买了"), texts(list))
        val sure = dialog.findViewById<View>(ViewIds.sure_button)
        assertEquals(false, sure.isEnabled)

        list.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(true, sure.isEnabled)
        sure.performClick()
        idleUntil("the cancellation") { synchronized(answers) { answers.any { it.first.endsWith("inspect.confirm.purchase") } } }
        val (_, cancelled) = synchronized(answers) { answers.first { it.first.endsWith("inspect.confirm.purchase") } }
        assertEquals("SUCCESS", cancelled.retCode)
        idleUntil("the result") { result != null }
        assertEquals(false, result!!.getBoolean("key_report_asset_loss_result", true))
    }
}
