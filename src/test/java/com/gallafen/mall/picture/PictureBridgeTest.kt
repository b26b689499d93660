package com.gallafen.mall.picture

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.taobao.windvane.jsbridge.WVJsBridge
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.mall.picture.matisse.internal.ui.SaveImageDialogFragment
import com.gallafen.mall.picture.matisse.internal.ui.widget.CheckRadioView
import com.gallafen.mall.picture.matisse.ui.MatisseFragment
import host.AppHost
import host.DeviceMediaStore
import host.ShadowImagesMedia
import jym.sephiroth.android.library.imagezoom.ImageViewTouch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import res.R
import resources.DialogViewIds
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * T10: a web page's pictures go through the bridge that InitBridge registers from the picture
 * service: previewImages opens the big-picture browser on the page's pictures (a long press offers
 * to save the shown one), savePhoto saves the page's picture into the app's image folder and the
 * album, and a file input the page set up with selectMixedResources opens the picker on the
 * device's album and hands the page the picked one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowImagesMedia::class])
class PictureBridgeTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var album: DeviceMediaStore

    @Before
    fun start() {
        album = DeviceMediaStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = AppHost.stopFramework()

    private fun openPage() = run {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        AppHost.openBrowserPage("https://m.shop.example/goods/9004/pictures")
    }

    private fun picture(name: String) = File(app.cacheDir, name).apply {
        outputStream().use {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun previewImagesOpensTheBigPictureBrowserOnThePagesPicturesAndALongPressSavesOne() {
        val shown = "file://" + picture("s3.png").path
        val (activity, webView) = openPage()
        val images = """[{"name":"验号报告","images":[{"url":"https://img.shop.example/r1.jpg"},{"url":"https://img.shop.example/r2.jpg"}]},""" +
            """{"name":"卖家上传","images":[{"url":"https://img.shop.example/s1.jpg"},{"url":"https://img.shop.example/s2.jpg"},{"url":"$shown"}]}]"""
        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "previewImages",
            """{"async":true,"arrImages":${JSON.toJSONString(images)},"tabIndex":1,"pos":2}""", "1")
        AppHost.waitFor { activity.currentFragment is DefaultBrowsePicFragment }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess"))
        val root = (activity.currentFragment as DefaultBrowsePicFragment).requireView()
        assertEquals(4, root.findViewById<ViewPager>(R.id.pic_view_pager).currentItem)
        assertEquals("卖家上传3/3", root.findViewById<TextView>(DialogViewIds.tv_seller).text.toString())

        pictures(root).first { it.getTag(DialogViewIds.tag_img_url) == shown }.performLongClick()
        var save: SaveImageDialogFragment? = null
        AppHost.waitFor { activity.supportFragmentManager.fragments.filterIsInstance<SaveImageDialogFragment>().firstOrNull().also { save = it } != null }
        save!!.dialog!!.findViewById<View>(DialogViewIds.tv_save).performClick()
        AppHost.waitFor { album.paths().isNotEmpty() }
        assertEquals(File(ImageUtils.getImageDir(app)).listFiles()!!.map { it.path }, album.paths())
    }

    private fun pictures(view: View): List<ImageViewTouch> = when (view) {
        is ImageViewTouch -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pictures(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun savePhotoSavesThePagesPictureIntoTheAppsImageFolderAndTheAlbum() {
        val picture = picture("page-picture.png")
        val (activity, webView) = openPage()

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "savePhoto",
            """{"async":true,"imageUrl":"file://${picture.path}"}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("\"code\":\"0\""))
        val saved = File(ImageUtils.getImageDir(app)).listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg") && saved.length() > 0)
        assertEquals(listOf(saved.path), album.paths())
    }

    @Test
    fun aFileInputOpensThePickerOnTheDevicesAlbumAndHandsThePageThePickedPicture() {
        album.addPicture(picture("IMG_0001.png").apply { setLastModified(1_765_800_000_000) }, "Camera")
        val shot = album.addPicture(picture("IMG_0002.png").apply { setLastModified(1_765_850_000_000) }, "Camera")
        val (activity, webView) = openPage()
        val page = WVJsBridge(activity, webView)
        page.dispatch("DiabloBase", "selectMixedResources", """{"async":true,"model":0,"maxCount":1,"pictureMaxSize":5}""", "1")

        // the page's <input type="file"> is tapped: the system web view asks its chrome client
        var picked: Array<Uri>? = null
        val core = AppHost.firstIn<WebView>(webView)!!
        shadowOf(core).webChromeClient!!.onShowFileChooser(core, { picked = it }, null)
        var grid: RecyclerView? = null
        AppHost.waitFor {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            grid = (activity.currentFragment as? MatisseFragment)?.view?.let { AppHost.firstIn<RecyclerView>(it.findViewById(DialogViewIds.container)) }
            (grid?.adapter?.itemCount ?: 0) == 3
        }
        val root = activity.currentFragment!!.requireView()
        assertEquals("所有图片", root.findViewById<TextView>(DialogViewIds.tv_title).text.toString())

        // the capture cell comes first, then the album newest first
        val cells = (0 until grid!!.childCount).mapNotNull { AppHost.firstIn<CheckRadioView>(grid!!.getChildAt(it)) }
        cells[0].performClick()
        cells[1].performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(cells[0].isChecked && !cells[1].isChecked)
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast())
        val apply = root.findViewById<TextView>(DialogViewIds.button_apply)
        assertEquals("确定(1)", apply.text.toString())
        apply.performClick()
        AppHost.waitFor { picked != null }

        assertEquals(listOf(shot), picked!!.toList())
        assertTrue(activity.currentFragment !is MatisseFragment)
    }
}
