/*
 * Image-loader callback that writes the loaded bitmap to target as a JPEG at quality 100. When
 * context is an Activity, it then adds the file to the gallery and reports the result through a
 * toast and the optional callback. The failure and cancel callbacks do nothing, so a load that
 * never completes produces no toast and no callback.
 */
package com.gallafen.common.imageloader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.gallafen.base.common.ToastUtil
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import java.io.File
import java.io.FileOutputStream

/**
 * 保存图片的回调
 */
class SaveImageLoadCallback(
    private val target: File,
    private val context: Context,
    private val needToast: Boolean,
    private val filePath: String,
    private val fileName: String,
    private val callback: ((Uri) -> Unit)?
) : LoadImageCallback {

    override fun onLoadingStarted(imageUrl: String?) {}
    override fun onLoadingFailed(imageUrl: String?, throwable: Throwable?) {}
    override fun onLoadingCancelled(imageUrl: String?) {}
    override fun onLoadingComplete(
        imageUrl: String?,
        bitmap: Bitmap?
    ) {
        try {
            val fos = FileOutputStream(target)
            // saved stays false when the bitmap is null or compress returns false. The file is
            // then deleted, so the exists check below reports failure.
            var saved = false
            try {
                saved = bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos) == true
                fos.flush()
            } finally {
                // finally closes the stream even if compress or flush throws. That exception then
                // reaches the outer catch, which deletes target.
                fos.close()
            }
            if (!saved) target.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
        }
        // A non-Activity context returns here with no toast, gallery insert or callback, even if
        // the file was written.
        if (context !is Activity) {
            return
        }
        // exists() is the success test, and it is false after either delete above.
        if (this.target.exists()) {
            if (needToast) ToastUtil.showToastText("图片已保存到$filePath")
            // insertImage adds the image to MediaStore with fileName as its title. The scan
            // broadcast then asks the media scanner to index the file at target's own path.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                this.target.absolutePath, fileName, null
            )
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + this.target)
                )
            )
            callback?.invoke(Uri.parse("file://" + this.target))
        } else {
            ToastUtil.showToastText("图片保存失败")
        }
    }
}
