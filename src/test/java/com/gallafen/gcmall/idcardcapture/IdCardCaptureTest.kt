package com.gallafen.gcmall.idcardcapture

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import host.ShopServerHost
import com.gallafen.gcmall.idcardcapture.crop.CropView
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * A web page asks for an ID-card photo through the plugin "IdCardCapture" that the launch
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

    /**
     * The photo is fitted into the crop view with a scale above 1 and an odd width left over; the
     * user drags the bottom-right corner to the photo's edge and confirms: the crop comes back.
     */
    @Test
    fun aCornerDraggedToThePhotosEdgeStillCrops() {
        val context = RuntimeEnvironment.getApplication()
        val view = CropView(context)
        FrameLayout(context).addView(view)
        view.layout(0, 0, 1001, 1000)
        view.setBitmap(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888))

        fun touch(action: Int, x: Float, y: Float) {
            val now = SystemClock.uptimeMillis()
            val event = MotionEvent.obtain(now, now, action, x, y, 0)
            view.onTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 720f, 970f)
        touch(MotionEvent.ACTION_MOVE, 1000f, 1000f)
        touch(MotionEvent.ACTION_UP, 1000f, 1000f)

        var cropped: Bitmap? = null
        view.crop(object : CropView.OnCropListener {
            override fun onCrop(bitmap: Bitmap?) { cropped = bitmap }
        }, false)
        assertNotNull(cropped)
    }
}
