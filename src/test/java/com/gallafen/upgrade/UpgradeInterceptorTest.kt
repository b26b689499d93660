package com.gallafen.upgrade

import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings
import host.AppHost.runTask
import host.AppHost.startHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * U8 forced upgrade: the start's InitUpgrade puts the upgrade interceptor on the network stack;
 * when the shop answers a call with FAIL_BIZ_NEED_UPGRADE (a feature it serves only to newer
 * apps), the interceptor shows the upgrade sheet with the shop's title and description.
 * Runs isolated: the interceptors stay on the network stack.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UpgradeInterceptorTest {
    private val answers = ArrayList<Pair<String, MtopResponse>>()

    @After
    fun stop() {
        ShopServerHost.stop()
        System.clearProperty("shop.server.data")
    }

    @Test
    fun featureForNewerAppsShowsTheUpgradeSheet() {
        // the shop serves the home layout only to 9.5 and later (this app is 9.48.1)
        val data = JSON.parseObject(File("stubs/com/gallafen/stub/server/shop-data.json").readText())
        data.getJSONObject("upgrade").getJSONObject("featureMinVersions")["mtop.com.jym.layout.hsf.platformHome.getHomeLayout"] = 9500
        val file = File.createTempFile("shop-data", ".json").apply { deleteOnExit() }
        file.writeText(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect))
        System.setProperty("shop.server.data", file.path)
        ShopServerHost.start(answers)
        val activity = startHost()
        DiablobaseSecurity.getInstance().initialize(DiablobaseSecuritySettings.Builder().build())
        runTask("InitMtopIntercept")
        runTask("InitUpgrade")

        runTask("InitHomeNetData")

        ShopServerHost.idleUntil("the upgrade sheet") {
            activity.supportFragmentManager.fragments.any { it is UpgradeInterceptorDialogFragment }
        }
        assertEquals("FAIL_BIZ_NEED_UPGRADE", ShopServerHost.answerTo(answers, "getHomeLayout").retCode)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<UpgradeInterceptorDialogFragment>().single()
        val root = sheet.dialog!!.window!!.decorView
        assertNotNull(findByText(root, "当前版本暂不支持该功能"))
        assertNotNull(findByText(root, "新版本已支持此功能，更新后即可继续"))
    }
}
