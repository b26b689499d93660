package com.gallafen.common.codescan

import android.Manifest
import android.app.Application
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.view.TextureView
import app.navigation.NavigationPageTypes
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.common.codescan.fragment.CodeScanFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.camera.CameraManager
import host.AppHost
import host.AppHost.firstIn
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The scan page (as the mine tab's scan icon opens it) shows the back camera's preview; a
 * frame holding the QR code of a shop link is decoded, the link passes the server's scan check
 * and its page opens in place of the scan page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanDecodeTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun aShopLinkInTheCameraFrameOpensItsPage() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val host = AppHost.startHost()
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA)
        NavigationPageTypes.getCodeScanPage().jumpTo(Bundle())
        ShadowLooper.idleMainLooper()
        val barcode = firstIn<BarcodeView>((host.currentFragment as CodeScanFragment).requireView())!!
        // Robolectric draws no TextureView: hand the preview the surface that the display would
        val texture = firstIn<TextureView>(barcode)!!
        texture.setSurfaceTexture(SurfaceTexture(0))
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, texture.width, texture.height)
        ShopServerHost.idleUntil("the camera preview") { barcode.isPreviewActive }
        val manager = ReflectionHelpers.callInstanceMethod<CameraManager>(barcode.cameraInstance, "getCameraManager")
        val camera = shadowOf(manager.camera)

        // an NV21 frame at the camera's preview size, the code in its middle
        val w = manager.naturalPreviewSize.width
        val h = manager.naturalPreviewSize.height
        val url = "https://m.shop.example/goods/1001"
        val code = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240)
        val frame = ByteArray(w * h * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8) { if (it < w * h) -1 else -128 }
        for (y in 0 until 240) for (x in 0 until 240) if (code[x, y]) frame[((h - 240) / 2 + y) * w + (w - 240) / 2 + x] = 0
        // the page drops results within 2 s of uptime 0; a phone has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // the camera hands the frame over each time the decoder asks for one
        ShopServerHost.idleUntil("the link's page") {
            camera.invokePreviewCallback(frame)
            (host.currentFragment as? UcWebFragment)?.view?.let { firstIn<JymUcWebView>(it) }?.url != null
        }

        assertEquals(listOf("mtop.com.jym.appserver.hsf.scan.filterScanUrl"), answers.map { it.first }.filter { it.contains(".scan.") })
        assertEquals(url, firstIn<JymUcWebView>(host.currentFragment!!.requireView())!!.url)
    }
}
