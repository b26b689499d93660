/*
 * Initializes the image loader before each test, then sets images through ImageUtils on an
 * ImageLoadView and polls until a drawable appears. One test expects a bundled resource to arrive
 * as a 24×24 BitmapDrawable. The other expects a missing file URL to fall back to the error
 * drawable given in ImageOptions.
 */
package com.gallafen.common.imageloader

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.gallafen.mall.R
import com.r2.diablo.arch.component.imageloader.ImageLoaders
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.component.imageloader.ImageStatConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Images set on the app's image view through the app's loader (ImageUtils → PhenixImageLoader → Phenix),
 * set up as the start's InitPhenixTask does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageLoadingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ImageLoaders.getImageLoader().init(app, ImageStatConfig(), null)
    }

    /**
     * Alternates draining the main looper with 10 ms sleeps, so work posted from other threads can
     * land. After 10 s it returns without failing, leaving the following assertion to report the
     * timeout.
     */
    private fun waitFor(view: ImageView, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun resourcePngShownThroughImageUtilsIsDecodedOnTheView() {
        val view = ImageLoadView(app)
        ImageUtils.displayImageWithOptions(view, ImageUtils.getWrappedResUrl(R.drawable.icon_camera_flash_on))
        waitFor(view) { view.drawable is BitmapDrawable }

        val bitmap = (view.drawable as BitmapDrawable).bitmap
        assertEquals(24, bitmap.width)
        assertEquals(24, bitmap.height)
    }

    @Test
    fun missingFileShowsTheErrorImage() {
        val view = ImageLoadView(app)
        val options = ImageOptions().setErrorResId(R.drawable.icon_camera_flash_off)
        ImageUtils.displayImageWithOptions(view, "file:///no/such/image.png", options)
        waitFor(view) { view.drawable != null }

        // createdFromResId ties the shown drawable to the error resource specifically, not to
        // whatever drawable happens to be set.
        assertEquals(R.drawable.icon_camera_flash_off, shadowOf(view.drawable).createdFromResId)
    }
}
