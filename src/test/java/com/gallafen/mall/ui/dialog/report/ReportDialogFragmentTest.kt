package com.gallafen.mall.ui.dialog.report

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
 * R8: the report dialog ("report_dialog"), started the way the framework starts dialog pages,
 * lists the reasons the shop server has for the reported thing; the user picks one, says whether
 * money was lost and submits: the report reaches the server and the opener gets the answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportDialogFragmentTest {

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
        list.getChildAt(it).findViewById<TextView>(mallres.ViewIds.tvContent).text.toString()
    }

    @Test
    fun aChosenReasonIsFiledWithTheServerAndTheOpenerLearnsOfTheLoss() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        var result: Bundle? = null
        GundamxFramework.getInstance().environment.startDialogFragment(
            ReportDialogFragment::class.java.name,
            Bundle().apply {
                putInt("report_biz_type", 2)
                putString("reported_uid", "10002")
                putString("report_biz_id", "conv-7")
            },
            object : IResultListener() {
                override fun onResult(bundle: Bundle?) {
                    result = bundle
                }
            }
        )
        ShadowLooper.idleMainLooper()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as ReportDialogFragment).dialog!!
        val list = dialog.findViewById<RecyclerView>(ViewIds.recyclerView)
        idleUntil("the reasons") { list.childCount == 3 }
        assertEquals("选择举报理由", dialog.findViewById<TextView>(ViewIds.titleText).text.toString())
        assertEquals(listOf("商品信息不实", "疑似诈骗", "辱骂或骚扰"), texts(list))

        list.getChildAt(1).performClick()
        dialog.findViewById<View>(ViewIds.sureButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("是否发生资金损失", dialog.findViewById<TextView>(ViewIds.titleText).text.toString())
        assertEquals(listOf("有资金损失", "无资金损失"), texts(list))

        list.getChildAt(0).performClick()
        dialog.findViewById<View>(ViewIds.sureButton).performClick()
        idleUntil("the filed report") { synchronized(answers) { answers.any { it.first.endsWith("addDisputeRecord") } } }
        val (_, filed) = synchronized(answers) { answers.first { it.first.endsWith("addDisputeRecord") } }
        assertEquals("SUCCESS", filed.retCode)
        idleUntil("the result") { result != null }
        assertEquals(true, result!!.getBoolean("key_report_asset_loss_result"))
    }
}
