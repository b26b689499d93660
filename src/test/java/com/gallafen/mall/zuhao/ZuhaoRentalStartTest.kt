/*
 * Fakes a 64-bit phone with real-device build fields and the order's game installed, then drives
 * the rental login from an IM button event through ShopServerHost. startRentalLogin starts the
 * host activity, fires the card's startDorriLio action for order 7004 and looks up the
 * login-prepare exchange. What follows depends on the build fingerprint: with the phone profile
 * the flow reaches PermissionApplyFragment, with an emulator fingerprint it answers through the
 * device callback and a toast instead. The float test skips the server flow; it shows
 * ZuhaoFloatManager's window directly and watches the window manager's views.
 */
package com.gallafen.mall.zuhao

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.viewholder.handleButtonClick
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.zuhao.bean.DorriLioInfo
import com.gallafen.mall.zuhao.floatwindow.ZuhaoBizFloatView
import com.gallafen.mall.zuhao.floatwindow.ZuhaoFloatManager
import com.gallafen.mall.zuhao.fragment.PermissionApplyFragment
import dorrilio.ViewIds
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.runTask
import host.AppHost.shownTexts
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers

/**
 * The IM card's "startDorriLio" starts the rental login of order 7004: the server's login
 * set-up, the device check, then the permission page (floating window, screen recording, VPN);
 * an emulator is refused and reported. The float the permission page opens over the game leaves the
 * login on "退出上号" once confirmed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h800dp")
class ZuhaoRentalStartTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() {
        // The build fields below are process-wide statics; the emulator test overrides only the
        // fingerprint, so the rest of this phone profile stays the same there.
        ShopServerHost.start(answers)
        // a 64-bit phone with the order's game installed
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_64_BIT_ABIS", arrayOf("arm64-v8a"))
        ReflectionHelpers.setStaticField(Build::class.java, "SUPPORTED_ABIS", arrayOf("arm64-v8a", "armeabi-v7a"))
        ShadowBuild.setFingerprint("Xiaomi/cupid/cupid:13/TKQ1.220807.001/V14.0.23:user/release-keys")
        ShadowBuild.setBrand("Xiaomi")
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setModel("2201123C")
        ShadowBuild.setProduct("cupid")
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setDevice("cupid")
        ReflectionHelpers.setStaticField(Build::class.java, "BOARD", "taro")
        val app = RuntimeEnvironment.getApplication()
        // Installs a bare package entry under the same package name the float test's DorriLioInfo
        // uses.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.tmgp.sgame" })
    }

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * Returns the started activity after the button click; handleButtonClick gets a null first
     * argument and an empty MessageVo.
     */
    private fun startRentalLogin() = startHost().also { activity ->
        ButtonEventInfo().apply {
            action = "startDorriLio"
            params = JSONObject().apply { put("bizOrderId", "7004") }
        }.handleButtonClick(null, activity, MessageVo())
        // The click must lead to the login-prepare request; each test then waits on what follows
        // it.
        ShopServerHost.answerTo(answers, "mtop.jym.fullfillment.general.op.rental.getlogindeviceprepareinfo")
    }

    @Test
    fun theCardStartsTheLoginOnThePermissionPage() {
        // InitGundamX runs the app's launch task that sets up the router before the permission
        // page is opened.
        runTask("InitGundamX")
        val activity = startRentalLogin()
        ShopServerHost.idleUntil("the permission page") { activity.currentFragment is PermissionApplyFragment }
        val page = activity.currentFragment as PermissionApplyFragment
        // Lets the page's views lay out before their texts are read.
        ShadowLooper.idleMainLooper()
        val texts = shownTexts(page.requireView())
        assertTrue(texts.toString(), texts.containsAll(listOf("浮窗权限", "录屏权限", "VPN权限")))
        // nothing granted yet: the login can't start
        assertFalse(page.requireView().findViewById<View>(ViewIds.btn_start).isEnabled)
    }

    @Test
    fun anEmulatorIsRefusedAndReported() {
        // Only the fingerprint differs from the @Before profile, and that alone turns the flow
        // into the refusal.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:13/TE1A.220922.012/9302419:userdebug/dev-keys")
        runTask("InitGundamX")
        val activity = startRentalLogin()
        // The refusal is reported through logindevicecallback, whose recorded response must be an
        // API success.
        assertTrue(ShopServerHost.answerTo(answers, "mtop.jym.fullfillment.general.op.rental.logindevicecallback").isApiSuccess)
        assertEquals("检测到当前设备为模拟器，为保障账号安全，不支持上号功能", ShadowToast.getTextOfLatestToast())
        // The permission page never opens for a refused device.
        assertFalse(activity.currentFragment is PermissionApplyFragment)
    }

    @Test
    fun theFloatLeavesTheLoginOnConfirmedExit() {
        val app = RuntimeEnvironment.getApplication()
        // With overlay drawing allowed, show can add the float window.
        ShadowSettings.setCanDrawOverlays(true)
        ZuhaoFloatManager.instance.show(DorriLioInfo(bizOrderId = "7004", packageName = "com.tencent.tmgp.sgame", scriptUrl = "x.zip"))
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        // Reads the window manager's views on every call, so after exit it returns null once the
        // float is removed.
        fun floatView() = windows.views.firstOrNull { it is ZuhaoBizFloatView }
        val float = floatView()!!
        assertTrue(findByText(float, "开始上号") != null)

        click(findByText(float, "退出上号")!!)
        // The exit confirmation is added as the newest window view, so it is taken from the end of
        // the list.
        val dialog = windows.views.last()
        assertTrue(findByText(dialog, "确定退出上号吗？") != null)
        click(findByText(dialog, "确认")!!)
        ShadowLooper.idleMainLooper()
        // After confirming, both the float view and the manager's own reference to it are gone.
        assertNull(floatView())
        assertNull(ZuhaoFloatManager.getFloatWindow())
    }
}
