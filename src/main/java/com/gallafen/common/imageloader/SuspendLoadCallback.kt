/*
 * Bridges an image load to a suspended coroutine. The bitmap is written to targetFile as a JPEG
 * and the continuation is resumed with filePath. It is resumed with null when the load fails, is
 * cancelled or yields no bitmap, and with the exception when writing throws.
 */
package com.gallafen.common.imageloader

import android.graphics.Bitmap
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import logging.AppLog

class SuspendLoadCallback(
    private val continuation: CancellableContinuation<String?>,
    private val targetFile: File,
    private val filePath: String
) : LoadImageCallback {

    override fun onLoadingStarted(imageUrl: String?) {
        // 加载开始，不需要处理
    }

    override fun onLoadingFailed(imageUrl: String?, throwable: Throwable?) {
        // Every resume is guarded by isActive, so a continuation that was already cancelled or
        // resumed is left alone.
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }

    override fun onLoadingComplete(imageUrl: String?, bitmap: Bitmap?) {
        try {
            if (bitmap != null) {
                // 保存到文件
                FileOutputStream(targetFile).use { fout ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                    fout.flush()
                }
                
                if (continuation.isActive) {
                    continuation.resume(filePath)
                }
            } else {
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        } catch (e: Exception) {
            // The error is logged before resuming, so it is recorded even when the continuation is
            // no longer active.
            AppLog.error("保存图片到文件失败: $filePath", e)
            if (continuation.isActive) {
                continuation.resumeWithException(e)
            }
        }
    }

    override fun onLoadingCancelled(imageUrl: String?) {
        if (continuation.isActive) {
            continuation.resume(null)
        }
    }
}
