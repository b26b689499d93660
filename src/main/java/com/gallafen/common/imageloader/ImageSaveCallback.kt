package com.gallafen.common.imageloader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.gallafen.base.common.ToastUtils
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import java.io.File
import java.io.FileOutputStream

/**
 * 图片保存的回调
 * @param target 保存文件的目标对象
 * @param context 上下文
 * @param needToast 是否弹toast，针对保存图片
 * @param filePath 文件路径
 * @param fileName 文件名
 */
class ImageSaveCallback(
    private val target: File,
    private val context: Context,
    private val needToast: Boolean,
    private val filePath: String,
    private val fileName: String,
    private val callback: ((Uri) -> Unit)? = null
) : LoadImageCallback {

    override fun onLoadingStarted(imageUrl: String?) {
    }

    override fun onLoadingFailed(imageUrl: String?, throwable: Throwable?) {
    }

    /**
     * Write failures are printed; success is judged below by the outcome of the write and by
     * whether target exists.
     */
    override fun onLoadingComplete(imageUrl: String?, bitmap: Bitmap?) {
        // 保存图片
        var saved = false
        try {
            if (bitmap != null) {
                // use closes the stream even when compress or flush throws. With a null bitmap
                // nothing is written and saved stays false.
                FileOutputStream(target).use { fout ->
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                    fout.flush()
                }
            }
        } catch (e: Exception) {
            // This reset is needed because compress may already have set saved to true before
            // flush threw.
            saved = false
            e.printStackTrace()
        }

        // With a non-Activity context nothing is toasted, inserted or broadcast, even on failure,
        // and callback never runs.
        if (context is Activity) {
            if (saved && target.exists()) {
                if (needToast) {
                    ToastUtils.showToastMessage("图片已保存到${filePath}")
                }
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    target.getAbsolutePath(),
                    fileName,
                    null
                )
                val broad = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                broad.data = Uri.parse("file://" + target)
                context.sendBroadcast(broad)
                callback?.invoke(Uri.parse("file://" + target))
            } else {
                ToastUtils.showToastMessage("图片保存失败")
            }
        }
    }

    override fun onLoadingCancelled(imageUrl: String?) {
    }
}
