/*
 * Connects the image loader's callbacks to a suspended coroutine. The continuation resumes with
 * filePath after the bitmap is written to targetFile, with null on load failure, cancellation or a
 * null bitmap, and with the exception if writing throws. Every resume is guarded by isActive, so a
 * continuation that is already cancelled or already resumed is left alone.
 */
package com.gallafen.common.imageloader

import android.graphics.Bitmap
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import kotlinx.coroutines.CancellableContinuation
import logging.Logger2
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 加载图片并保存到磁盘上的回调
 */
class SaveImageSuspendLoadCallback(
    private val continuation: CancellableContinuation<String?>,
    private val targetFile: File,
    private val filePath: String
) : LoadImageCallback {

    override fun onLoadingStarted(imageUrl: String?) {
        // 开始加载
    }

    /**
     * The throwable is dropped, so the caller sees only a null result.
     */
    override fun onLoadingFailed(imageUrl: String?, throwable: Throwable?) {
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

    override fun onLoadingCancelled(imageUrl: String?) {
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

    override fun onLoadingComplete(imageUrl: String?, bitmap: Bitmap?) {
        try {
            // 加载成功，将Bitmap保存到文件
            bitmap?.let { bmp ->
                FileOutputStream(targetFile).use { fos ->
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    // use closes the stream after the flush, and also closes it if compress
                    // throws.
                    fos.flush()
                }

                // 保存成功，返回文件路径
                if (continuation.isActive) {
                    // The resumed value is filePath, not targetFile's path, so the two must name
                    // the same file for the returned path to point at the saved image.
                    continuation.resume(filePath)
                }
            } ?: run {
                // Bitmap为空，返回null
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        } catch (e: Exception) {
            // 保存失败，记录日志并以异常结束
            Logger2.error("保存图片到文件失败: $filePath", e)
            // resumeWithException makes the suspended caller throw e at its suspension point.
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }
    }
}
