/*
 * Exercises bundled SDKs under Robolectric, each test building its own inputs. The remote config
 * store reads a seeded file at init, calls listeners registered before init and picks a
 * namespace's values by its channel condition. The disk prefetch splits URLs into cached and
 * missing. The festival delegate colours a view from stored config or keeps its default. The badge
 * manager broadcasts unread counts for a launcher maker. Where work finishes asynchronously, the
 * test polls the main looper against a deadline.
 */
package com.taobao

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import app.domain.OrangeConfigs
import com.evvovan.badge.shortuct.ShortcutBadgeManager
import com.gallafen.mall.image.preload.ImageDiskPrefetchResult
import com.gallafen.mall.image.preload.PhenixImageDiskPrefetchEngine
import com.norrirel.superlaunch.task.ChannelComPare
import com.taobao.android.festival.core.AFestivalDataPreference
import com.taobao.android.festival.delegate.CommonFestivalDelegateView
import com.taobao.orange.OConfig
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import com.taobao.orange.b_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VendoredSdkTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun remoteConfigReachesEarlyListenersAndHonoursTheChannelCandidate() {
        // The file is written before init, and the assertions below depend on init loading it.
        File(context.filesDir, "orange").mkdirs()
        // old_config carries no condition and applies at once; main_homepage is conditioned on the
        // huawei channel, so its grey mode holds only once that channel is a candidate.
        File(context.filesDir, "orange/configs.json").writeText(
            """{"old_config": {"key_filter_domain_list": "a.example"},
               "main_homepage": {"_condition": {"channel": "huawei"}, "main_homepage_grey_mode": "1"}}"""
        )
        // A single "old_config=a.example" entry later proves exactly one call that carried the
        // domain list.
        val told = ArrayList<String>()
        // Start-up tasks register before the config is loaded, as OrangeRegisterTask does.
        OrangeConfigs.registerConfigListener(OConfigListener { namespace, args ->
            told.add("$namespace=${args["key_filter_domain_list"]}")
        }, "old_config")

        // Loading the file here has to reach the listener registered before init.
        OrangeConfig.getInstance().init(context, OConfig.b_2().c("appKey").g(0).a())
        assertEquals(listOf("old_config=a.example"), told)

        // With only xiaomi as the channel candidate the condition fails and the default "0" comes
        // back; adding huawei satisfies it and "1" is read.
        OrangeConfig.getInstance().addCandidate(b_2("channel", "xiaomi", ChannelComPare()))
        assertEquals("0", OrangeConfigs.getConfig2("main_homepage", "main_homepage_grey_mode", "0"))
        OrangeConfig.getInstance().addCandidate(b_2("channel", "huawei", ChannelComPare()))
        assertEquals("1", OrangeConfigs.getConfig2("main_homepage", "main_homepage_grey_mode", "0"))
    }

    @Test
    fun imagePrefetchReportsWhichUrlsReachedTheDiskCache() {
        // The file exists at present's path, while missing names a file that does not exist.
        val image = File(context.cacheDir, "banner.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val present = "file://${image.absolutePath}"
        val missing = "file://${context.cacheDir}/missing.png"
        var result: ImageDiskPrefetchResult? = null

        // The loop gives the callback up to 30 s, sleeping 10 ms and draining the main looper each
        // turn; if it never arrives, result!! throws.
        PhenixImageDiskPrefetchEngine.prefetch(listOf(present, missing)) { result = it }
        val deadline = System.currentTimeMillis() + 30_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Each URL lands in exactly one set: the existing file succeeded, the absent one failed.
        assertEquals(setOf(present), result!!.succeededUrls)
        assertEquals(setOf(missing), result!!.failedUrls)
    }

    @Test
    fun festivalSkinRecoloursTheViewElseItKeepsTheDefault() {
        val view = View(context)
        // Module home, key bgColor, applied as a background colour with #FFFFFF as the default.
        val delegate = CommonFestivalDelegateView(view, "home", "bgColor",
            CommonFestivalDelegateView.TYPE_BG_COLOR, "#FFFFFF", CommonFestivalDelegateView.DEFAULT_TYPE_IMG_COLOR)

        // With no festival config stored, the default white is applied.
        delegate.refreshView()
        assertEquals(Color.WHITE, (view.background as ColorDrawable).color)

        // A second refresh of the same delegate turns the view red, so refreshView reads the
        // stored config each time.
        AFestivalDataPreference.putString("festival_config", """{"home": {"bgColor": "#FF0000"}}""")
        delegate.refreshView()
        assertEquals(Color.RED, (view.background as ColorDrawable).color)
    }

    /** A festival image that cannot be loaded leaves the view with the default colour. */
    @Test
    fun festivalImageThatFailsToLoadFallsBackToTheDefault() {
        val view = View(context)
        val delegate = CommonFestivalDelegateView(view, "home", "bgImg",
            CommonFestivalDelegateView.TYPE_BG_IMG, "#FFFFFF", CommonFestivalDelegateView.DEFAULT_TYPE_IMG_COLOR)
        // The image URL names no file, so loading it has to fail.
        AFestivalDataPreference.putString("festival_config",
            """{"home": {"bgImg": "file://${context.cacheDir}/missing-skin.png"}}""")

        delegate.refreshView()
        // Image loading ends asynchronously, so the loop polls for up to 10 s until some
        // background is set.
        val deadline = System.currentTimeMillis() + 10_000
        while (view.background == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // as? makes a missing or non-colour background fail the assertion instead of throwing a
        // cast error.
        assertEquals(Color.WHITE, (view.background as? ColorDrawable)?.color)
    }

    /** On a launcher that takes badge broadcasts the unread count goes out, never below 0. */
    @Test
    fun unreadBadgeIsBroadcastToTheLauncher() {
        // The maker decides which badge broadcast is sent; vivo's carries the action filtered
        // below.
        ShadowBuild.setManufacturer("vivo")
        ShortcutBadgeManager.getInstanceHolder().updateBadge(context, 7)
        ShortcutBadgeManager.getInstanceHolder().updateBadge(context, -2)

        val sent = shadowOf(context).broadcastIntents
            .filter { it.action == "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM" }
        // One broadcast per call, in call order: 7 as given and -2 raised to 0.
        assertEquals(listOf(7, 0), sent.map { it.getIntExtra("notificationNum", -1) })
        assertEquals(context.packageName, sent[0].getStringExtra("packageName"))
    }
}
