/*
 * Serves a zipped skin package from a local JDK HttpServer and points the stub shop data's second
 * skin entry at it. It then runs the launch's InitSkinTask against a home page opened through
 * GundamX. The edited shop data is written to a temp file and named in shop.server.data before
 * ShopServerHost.start; stop clears that property and stops both servers. The downloads counter
 * and the recorded answers then show that a second home start, with its view models cleared,
 * reuses the saved skin without a new request or download.
 */
package com.gallafen.mall.launch.task

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.index.view.BottomTabLayout
import com.gallafen.mall.utils.ViewModelProviderHolder
import com.sun.net.httpserver.HttpServer
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Skin: the launch's InitSkinTask asks the shop for its skin package (the newest one still
 * online, version 3), downloads and unpacks it, and the home page's bottom tabs take its colours
 * and icons; the next start shows the saved skin without downloading it again.
 * Runs isolated: the skin view model and the stored skin config stay for the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitSkinTaskTest {
    private lateinit var cdn: HttpServer

    @After
    fun stop() {
        ShopServerHost.stop()
        System.clearProperty("shop.server.data")
        cdn.stop(0)
    }

    @Test
    fun launchTaskAppliesTheShopsSkinToTheHomeTabs() {
        val pkg = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("config.json"))
                // These values are exactly what assertSkinned expects: text #336699, selected
                // #CC3300, bar background #FFEEDD, and home.png as the first tab's icon.
                zip.write("""{"tab":{"textColor":"#336699","textColorSelect":"#CC3300","tabBackgroundColor":"#FFEEDD","tabs":[{"icon":"home.png"}]}}""".toByteArray())
                zip.putNextEntry(ZipEntry("home.png"))
                // Only a few bytes are written, because assertSkinned checks that the unpacked
                // home.png exists as a file, not that it decodes.
                zip.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
            }
        }.toByteArray()
        var downloads = 0
        // Port 0 lets the system pick a free port; the package URL reads it back from cdn.address.
        cdn = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Counts requests for this one path; both starts together must make exactly one.
            createContext("/skin/skin_3.zip") { exchange ->
                downloads++
                exchange.sendResponseHeaders(200, pkg.size.toLong())
                exchange.responseBody.use { it.write(pkg) }
            }
            start()
        }
        // the shop's version 3 package, served from this machine
        val data = JSON.parseObject(File("stubs/com/gallafen/stub/server/shop-data.json").readText())
        // Only index 1 is rewritten; the localSkin_3 folder checked later ties the served package
        // to version 3.
        data.getJSONArray("skins").getJSONObject(1).apply {
            put("pkgUrl", "http://127.0.0.1:${cdn.address.port}/skin/skin_3.zip")
            // The MD5 is lowercase hex, two digits per byte, computed over the exact bytes the
            // server sends.
            put("pkgMd5", MessageDigest.getInstance("MD5").digest(pkg).joinToString("") { "%02x".format(it) })
        }
        val file = File.createTempFile("shop-data", ".json").apply { deleteOnExit() }
        // DisableCircularReferenceDetect keeps fastjson from writing $ref placeholders for objects
        // that appear more than once in the data.
        file.writeText(JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect))
        System.setProperty("shop.server.data", file.path)
        val answers = ArrayList<Pair<String, MtopResponse>>()
        ShopServerHost.start(answers)
        // InitGundamX runs before startHome, which opens the index page through the router and
        // GundamX's host activity.
        AppHost.runTask("InitGundamX")
        val index = startHome()

        // The skin task runs after the home page exists, so the tabs must take the skin while
        // already showing.
        AppHost.runTask("InitSkinTask")

        assertSkinned(index)
        assertEquals(1, downloads)

        // the next start: a new process has no view models, the saved config and the unpacked package
        // stay; the home page shows the saved skin before the launch asks the shop again
        ViewModelProviderHolder::class.java.getDeclaredField("viewModelStore")
            .apply { isAccessible = true }.let { (it.get(null) as ViewModelStore).clear() }
        assertSkinned(startHome())
        // Both counts stay at one because InitSkinTask is not run for the second start; that
        // start's skin comes only from what the first run saved.
        assertEquals(1, synchronized(answers) { answers.count { it.first.endsWith("getResourcePkg") } })
        assertEquals(1, downloads)
    }

    private fun startHome(): IndexFragment {
        var host = AppHost.startHost()
        // The jump may land in the current host or ask Android to start a new MainHostActivity; in
        // that case one is built from the started intent, and its fragments are searched instead.
        PageRouter.getIndexPage().toAction(Bundle()).jumpTo()
        ShadowLooper.idleMainLooper()
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
        }
        return host.supportFragmentManager.fragments.first { it is IndexFragment } as IndexFragment
    }

    private fun assertSkinned(index: IndexFragment) {
        val tabs = index.requireView().findViewById<BottomTabLayout>(R.id.bottomNavigationBar)
        // The skin reaches the tabs after a delay, so this waits until the first item's selected
        // colour is set before reading the item data.
        ShopServerHost.idleUntil("the skinned tabs") { tabs.itemDataList?.firstOrNull()?.textColorSelect != null }
        val home = tabs.itemDataList!!.first()
        assertEquals(Color.parseColor("#336699"), home.textColor)
        assertEquals(Color.parseColor("#CC3300"), home.textColorSelect)
        // The icon must be a path ending in localSkin_3/home.png, with the system separator, and
        // the file must exist on disk.
        assertTrue(home.icon!!.endsWith("localSkin_3${File.separator}home.png") && File(home.icon!!).isFile)
        val bar = index.requireView().findViewById<View>(R.id.tab_layout_container)
        // The cast expects the skin to set a plain ColorDrawable as the tab bar's background.
        assertEquals(Color.parseColor("#FFEEDD"), (bar.background as ColorDrawable).color)
    }
}
