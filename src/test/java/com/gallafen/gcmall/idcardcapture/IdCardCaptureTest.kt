package com.gallafen.gcmall.idcardcapture

import android.app.Activity
import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * L9: a web page asks for an ID-card photo through the plugin "IdCardCapture" that the launch
 * task "InitWindVane" registers; the sheet's 拍照 opens the capture camera on the card's side the
 * page named, and coming back without a photo tells the page it was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdCardCaptureTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun thePagesCameraCaptureOpensOnItsSideAndLeavingItCancels() {
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val activity = AppHost.startHost()
        val bridge = WVJsBridge(activity, null)

        val call = bridge.dispatch("IdCardCapture", "showCaptureDialog", """{"captureType":2}""", "1")
        ShadowLooper.idleMainLooper()
        AppHost.click(AppHost.findByText(ShadowDialog.getLatestDialog().window!!.decorView, "拍照")!!)
        ShadowLooper.idleMainLooper()

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(IdCardCaptureActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(2, camera.intent.getIntExtra("param_capture_type", 0))
        bridge.onActivityResult(camera.requestCode, Activity.RESULT_CANCELED, null)
        assertTrue(call.lastAnswer, call.lastAnswer!!.contains("\"code\":\"cancel\""))
    }
}
