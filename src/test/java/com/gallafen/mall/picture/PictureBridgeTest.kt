/*
 * Drives a goods web page through the picture bridge against a fake device album. The page's file
 * input opens the album picker and receives the one picture picked. savePhoto writes a page
 * picture to the app's image folder and to the album. previewImages opens the big-picture browser,
 * where a long press offers to save the shown picture. The album, the permission and the pictures
 * are prepared before the app starts, and every later step works on the same page and host
 * activity.
 */
package com.gallafen.mall.picture

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.mall.picture.matisse.internal.ui.SaveImageDialogFragment
import com.gallafen.mall.picture.matisse.internal.ui.widget.CheckRadioView
import com.gallafen.mall.picture.matisse.ui.MatisseFragment
import host.AppHost
import host.DeviceMediaStore
import host.ShadowImagesMedia
import host.StartHost
import host.WebPages
import host.WebPages.ask
import jym.sephiroth.android.library.imagezoom.ImageViewTouch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import res.R
import resources.DialogViewIds
import java.io.File

/**
 * A goods page of the app's site, opened by its link once the home shows, goes through the picture bridge the
 * start sets up: a file input the page set up with selectMixedResources opens the picker on the device's album and
 * hands the page the picked picture; savePhoto saves the page's picture into the app's image folder and the album;
 * previewImages opens the big-picture browser on the page's pictures, where a long press saves the shown one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowImagesMedia::class])
class PictureBridgeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a small solid red PNG into the cache folder under the given name and returns the
     * file, so each picture source is a real, decodable image.
     */
    private fun picture(name: String) = File(app.cacheDir, name).apply {
        outputStream().use {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun aGoodsPagePicksSavesAndShowsPictures() {
        val album = DeviceMediaStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        album.addPicture(picture("IMG_0001.png").apply { setLastModified(1_765_800_000_000) }, "Camera")
        // This picture gets the later modification time, so the picker, which lists the album
        // newest first, puts it in the first picture cell.
        val shot = album.addPicture(picture("IMG_0002.png").apply { setLastModified(1_765_850_000_000) }, "Camera")
        StartHost.home()
        StartHost.click("以后再说")
        val page = WebPages.open("https://m.shop.example/goods/9004/pictures")
        val activity = StartHost.top as MainHostActivity

        // the page's <input type="file"> is tapped: the system web view asks its chrome client
        page.jsBridge.dispatch("DiabloBase", "selectMixedResources", """{"async":true,"model":0,"maxCount":1,"pictureMaxSize":5}""", "pick")
        var picked: Array<Uri>? = null
        val core = page.view as WebView
        // The chrome client is asked for a file chooser the way the web view would ask; its
        // callback keeps the Uris handed back to the page.
        shadowOf(core).webChromeClient!!.onShowFileChooser(core, { picked = it }, null)
        var grid: RecyclerView? = null
        StartHost.until("the album in the picker") {
            // Three items are the capture cell plus the two album pictures.
            grid = (activity.currentFragment as? MatisseFragment)?.view?.let { AppHost.firstIn<RecyclerView>(it.findViewById(DialogViewIds.container)) }
            (grid?.adapter?.itemCount ?: 0) == 3
        }
        val picker = activity.currentFragment!!.requireView()
        assertEquals("所有图片", picker.findViewById<TextView>(DialogViewIds.tv_title).text.toString())
        // the capture cell comes first, then the album newest first
        val cells = (0 until grid!!.childCount).mapNotNull { AppHost.firstIn<CheckRadioView>(grid!!.getChildAt(it)) }
        StartHost.click(cells[0])
        StartHost.click(cells[1])
        assertTrue(cells[0].isChecked && !cells[1].isChecked)
        // The request set maxCount to 1, so the second tap is refused with a toast and only the
        // first picture stays checked.
        assertEquals("最多只能选择1个文件", ShadowToast.getTextOfLatestToast())
        val apply = picker.findViewById<TextView>(DialogViewIds.button_apply)
        assertEquals("确定(1)", apply.text.toString())
        StartHost.click(apply)
        StartHost.until("the picked picture") { picked != null }
        assertEquals(listOf(shot), picked!!.toList())
        assertTrue(activity.currentFragment !is MatisseFragment)

        val saved = ask(page, "savePhoto", """{"async":true,"imageUrl":"file://${picture("page-picture.png").path}"}""")
        // The bridge's answer is read as text and must carry code "0".
        assertTrue(saved, saved.contains("\"code\":\"0\""))
        val file = File(ImageUtils.getImageDir(app)).listFiles()!!.single()
        assertTrue(file.name.endsWith(".jpg") && file.length() > 0)
        // The saved copy is also the last path registered in the album.
        assertEquals(file.path, album.paths().last())

        val shown = "file://" + picture("s3.png").path
        val images = """[{"name":"验号报告","images":[{"url":"https://img.shop.example/r1.jpg"},{"url":"https://img.shop.example/r2.jpg"}]},""" +
            """{"name":"卖家上传","images":[{"url":"https://img.shop.example/s1.jpg"},{"url":"https://img.shop.example/s2.jpg"},{"url":"$shown"}]}]"""
        // arrImages is sent as a JSON string that holds the tab list. With tabIndex 1 and pos 2,
        // the browser starts on the second tab's third picture. The first tab's two pictures come
        // before it, so the pager's flat position is 2 + 2 = 4, and the seller label reads 3/3.
        val preview = page.jsBridge.dispatch("DiabloBase", "previewImages", """{"async":true,"arrImages":${JSON.toJSONString(images)},"tabIndex":1,"pos":2}""", "preview")
        StartHost.until("the big-picture browser") { activity.currentFragment is DefaultBrowsePicFragment }
        assertTrue(preview.lastAnswer, preview.lastAnswer.contains("onSuccess"))
        val browser = (activity.currentFragment as DefaultBrowsePicFragment).requireView()
        assertEquals(4, browser.findViewById<ViewPager>(R.id.pic_view_pager).currentItem)
        assertEquals("卖家上传3/3", browser.findViewById<TextView>(DialogViewIds.tv_seller).text.toString())
        // Pictures are matched by the URL tag each ImageViewTouch carries, so the long press lands
        // on the shown picture and not on a neighbouring page.
        pictures(browser).first { it.getTag(DialogViewIds.tag_img_url) == shown }.performLongClick()
        var save: SaveImageDialogFragment? = null
        StartHost.until("the save offer") { activity.supportFragmentManager.fragments.filterIsInstance<SaveImageDialogFragment>().firstOrNull().also { save = it } != null }
        StartHost.click(save!!.dialog!!.findViewById<View>(DialogViewIds.tv_save))
        // Four album entries are expected: the two camera pictures, the savePhoto copy and this
        // save.
        StartHost.until("the shown picture in the album") { album.paths().size == 4 }
        // Both saves land in the app's image folder, and those files are exactly the album entries
        // that follow the two camera pictures.
        assertEquals(File(ImageUtils.getImageDir(app)).listFiles()!!.map { it.path }.sorted(), album.paths().drop(2).sorted())
    }

    private fun pictures(view: View): List<ImageViewTouch> = when (view) {
        is ImageViewTouch -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pictures(view.getChildAt(it)) }
        else -> emptyList()
    }
}
