/*
 * Shows the share poster panel for a ShareActivity. It takes the bitmap already shown in the
 * poster ImageView, copies it into a slide-up wrapper, fills a grid of share channels and animates
 * the panel in. Tapping a channel saves the bitmap as a JPEG through saveFile on a background
 * thread. Back on the UI thread, it either finishes the activity (downloadPic) or gives the saved
 * path to the activity's own item-click handling. Every method first asks InstrumentAPI whether
 * the companion's ISurgeon supports its key, and if so hands its arguments to that object's
 * dispatch.
 */
package com.gallafen.mall.share

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.gallafen.share.api.ShareBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import app.common.IoUtils
import logging.Logger
import threading.ThreadUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Only share has behaviour of its own; the other overrides act only when their dispatch check
 * passes.
 */
class SharePosterStrategy : ShareStrategy {

    /**
     * Returns the written path, or null after an IOException. With write permission the file goes
     * under public Pictures and is named by posterId, so the same posterId overwrites the same
     * file. Without it the name is always share_poster.jpeg, so each private save replaces the
     * previous one.
     */
    private fun saveFile(activity: Activity, bitmap: Bitmap, isGrantedWR: Boolean, posterId: String?): String? {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1865353766")) {
            val arrayOf: Array<Any?> = arrayOf(this, activity, bitmap, isGrantedWR, posterId)
            // When dispatched, no file work happens and the ISurgeon's result is returned as the
            // path.
            return surgeonFlag!!.`surgeon$dispatch`("1865353766", arrayOf) as String?
        }
        var fileOutputStream: FileOutputStream? = null
        var file: File? = null
        var savePath: String? = null
        try {
            val dir: File
            if (isGrantedWR) {
                // A fixed path is used if the platform returns no public Pictures directory.
                val path: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    ?: File("/sdcard/Pictures")
                dir = File(path, "jiaoyimao/share_path")
            } else {
                // The app-specific external files directory is fetched through PrivacyApiDelegate
                // by method name, with one null argument.
                val externalFilesDir = PrivacyApiDelegate.delegate(activity, "getExternalFilesDir", *arrayOf<Any?>(null)) as File?
                dir = File("${externalFilesDir}/share_path")
            }
            // The mkdirs result is not checked; if the directory is missing, opening the stream
            // throws an IOException, which is handled below.
            dir.mkdirs()
            // For example, posterId share_poster_12345 gives
            // .../jiaoyimao/share_path/share_poster_12345.jpeg.
            savePath = if (isGrantedWR) {
                "${dir.absolutePath}/$posterId.jpeg"
            } else {
                "${dir.absolutePath}/share_poster.jpeg"
            }

            Logger.debug("ShareTag, SharePosterStrategy saveFile file path: $savePath")
            file = File(savePath)
            fileOutputStream = FileOutputStream(file)
            // JPEG quality 90 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)

            // Only public files are scanned so that they show in the gallery; a scan failure is
            // logged and does not fail the save.
            if (isGrantedWR) {
                try {
                    MediaScannerConnection.scanFile(activity, arrayOf(savePath), null, null)
                } catch (throwable: Throwable) {
                    Logger.error(throwable)
                }
                ToastUtils.showToastMessage("海报已保存到: $savePath")
            }
        } catch (e: IOException) {
            Logger.error("ShareTag, SharePosterStrategy saveFile error: ${ThrowableUtils.describe(e)}")
            Logger.error(e)
            ToastUtils.showToastMessage("海报保存失败")
            // Removes a partly written file; only IOException is caught, and other throwables
            // propagate after the finally block.
            file?.delete()
            return null
        } finally {
            // Runs on every exit, including the null return, so the stream is never left open.
            IoUtils.closeQuietly(fileOutputStream)
        }
        return savePath
    }

    /**
     * Precondition: activity must be a ShareActivity, otherwise this returns silently. callback is
     * not used here, and shareInfo may be null.
     */
    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1156249906")) {
            surgeonFlag!!.`surgeon$dispatch`("1156249906", arrayOf(this, activity, shareInfo, callback))
            return
        }
        val shareActivity = activity as? ShareActivity ?: return

        val ivPoster = shareActivity.findViewById<ImageView>(R.id.share_iv_poster)
        val drawable = ivPoster?.drawable
        val bitmap = (drawable as? BitmapDrawable)?.bitmap
        // The poster must already be loaded as a BitmapDrawable; anything else counts as not yet
        // downloaded.
        if (bitmap == null) {
            ToastUtils.showToastMessage("海报还未下载完成、请稍后再试")
            return
        }

        val bitmapW = bitmap.width
        val bitmapH = bitmap.height
        if (bitmapW <= 0 || bitmapH <= 0) {
            ToastUtils.showToastMessage("海报图片有错、请稍后再试")
            return
        }

        val rootView = shareActivity.findViewById<View>(R.id.share_root_bg)

        val posterWrapper = shareActivity.findViewById<View>(R.id.share_poster_wrapper)
        val ivflPoster = posterWrapper.findViewById<ImageLoadView>(R.id.share_iv_fl_poster)
        val llPoster = posterWrapper.findViewById<View>(R.id.share_ll_poster)
        // The ratio is height over width; a 1080×1920 bitmap gives about 1.78.
        ivflPoster.setHeightRatio(bitmapH * 1.0f / bitmapW)
        ivflPoster.setImageBitmap(bitmap)

        val ivClose = posterWrapper.findViewById<View>(R.id.share_iv_close)
        ivClose.setOnClickListener { shareActivity.finish() }

        val channelList = arrayListOf(
                SharePlatformBean("QQ", true),
                SharePlatformBean("Wechat", true, true),
                SharePlatformBean("WechatMoments", true, true),
                SharePlatformBean("QZone", true),
                SharePlatformBean("downloadPic", true))

        val shareChannel = shareActivity.findViewById<GridView>(R.id.gv_poster_share)!!
        // posterParams may be null when shareInfo is null.
        shareChannel.adapter = ShareChannelAdapter(shareActivity, channelList, shareInfo?.posterParams)
        shareChannel.setOnItemClickListener { adapterView, view, position, id ->
            val bean = adapterView.adapter.getItem(position) as? SharePlatformBean ?: return@setOnItemClickListener
            // isGranted chooses public storage (true) or app-private storage (false).
            fun function(isGranted: Boolean) {
                // Disabling the grid stops a second tap from starting another save. It is enabled
                // again on the UI thread once the save finishes.
                shareChannel.isEnabled = false
                // The view tag names the file; if there is none, the uptime is used, for example
                // 12345 gives share_poster_12345.
                var posterId: String? = ivPoster.tag?.toString()
                if (posterId.isNullOrEmpty()) {
                    posterId = "share_poster_${SystemClock.uptimeMillis()}"
                }

                ThreadUtils.runInBackground {
                    val posterPath = saveFile(shareActivity, bitmap, isGranted, posterId)
                    // A failed save only re-enables the grid; the save method has already shown
                    // the failure toast.
                    if (TextUtils.isEmpty(posterPath)) {
                        ThreadUtils.runOnUiThread { shareChannel.isEnabled = true }
                    } else {
                        ThreadUtils.runOnUiThread {
                            shareChannel.isEnabled = true
                            // downloadPic logs a click with a 1-based position, then closes the
                            // activity because the file is already saved.
                            if (bean.name == "downloadPic") {
                                BizLogBuilder.createClick().setPageCode("sharecomponent", "channel", "0")
                                        .addArg("item_type", "goodsimg")
                                        .addArg("position", position + 1)
                                        .addArg("btn_name", bean.name)
                                        .addArg("item_id", shareInfo?.posterParams?.getString("itemId"))                                        .commit2()
                                shareActivity.finish()
                            } else {
                                // The path is stored on the activity before the click is
                                // forwarded.
                                shareActivity.setPosterPath(posterPath)
                                shareActivity.onItemClick(adapterView, view, position, id)
                            }
                        }
                    }
                }
            }

            // If permission is already granted, the save goes to public storage. If the bean is
            // enabled, it saves privately without asking. Otherwise it requests permission and
            // saves publicly only on grant. With no permission service, the last branch does
            // nothing, because of the null-safe chain.
            val permissionService = ServiceLocator.getService(IPermissionService::class.java)
            if (permissionService != null && permissionService.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                function(true)
            } else if (bean.isEnabled) {
                function(false)
            } else {
                // 保存海报权限检查
                ServiceLocator.getService(IPermissionService::class.java)
                        ?.with(activity)
                        ?.setOnResultCallback(object : OnResultCallback {
                            override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
                                if (isGranted) {
                                    function(true)
                                } else {
                                    ToastUtils.showToastMessage("没有存储权限、无法保存和分享海报！")
                                }
                            }
                        })?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        // The wrapper starts one screen height below its place and slides up while the root fades
        // out over 300 ms.
        val rootHeight = DeviceUtils.getCurrentScreenHeight()

        posterWrapper.translationY = rootHeight.toFloat()
        posterWrapper.visibility = View.VISIBLE

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 300L
        var isInited = false
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedFraction
            val myNewValue = (1 - value)
            rootView.alpha = myNewValue
            // For example, fraction 0.25 with height 2000 gives translationY 1500 and alpha 0.75.
            posterWrapper.translationY = myNewValue * rootHeight
            // The root is removed only on the final frame.
            if (value == 1f) {
                rootView.visibility = View.GONE
            }
            // Runs on the first frame where the image has been measured, then never again.
            if (!isInited) {
                val imgH = ivflPoster.height
                if (imgH > 0) {
                    val statusBarHeight = DeviceUtils.getStatusBarHeight()
                    // Centres the image vertically, but keeps it below the status bar. For
                    // example, 2000 and 1200 give 400; with 2000 and 1950 the result is 25, which
                    // is raised to a status bar height of 60.
                    var modify = (llPoster.height - imgH) / 2
                    if (modify < statusBarHeight) {
                        modify = statusBarHeight
                    }
                    llPoster.setPadding(0, modify, 0, 0)
                    isInited = true
                }
            }
        }
        valueAnimator.start()
    }

    /**
     * Does nothing unless the dispatch check passes.
     */
    override fun onNewIntent(intent: Intent?) {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1090393817")) {
            surgeonFlag!!.`surgeon$dispatch`("1090393817", arrayOf(this, intent))
        }
    }

    /**
     * Does nothing unless the dispatch check passes; the bitmap is only forwarded.
     */
    override fun shareBitmap(bitmap: Bitmap?) {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "-401301882")) {
            surgeonFlag!!.`surgeon$dispatch`("-401301882", arrayOf(this, bitmap))
        }
    }

    /**
     * Does nothing unless the dispatch check passes; the codes are boxed for the argument array.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1323220195")) {
            surgeonFlag!!.`surgeon$dispatch`("1323220195", arrayOf(this, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data))
        }
    }

    /**
     * Does nothing unless the dispatch check passes.
     */
    override fun onDestroy() {
        val surgeonFlag: ISurgeon? = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "-1458827394")) {
            surgeonFlag!!.`surgeon$dispatch`("-1458827394", arrayOf(this))
        }
    }

    companion object {
        /**
         * Transient and shared by all instances; while it is null, every method takes its own
         * path.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
