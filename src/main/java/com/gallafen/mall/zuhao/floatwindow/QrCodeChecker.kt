/*
 * Polls the screen once per second on its own HandlerThread, decodes each captured bitmap for a QR
 * code, and calls onQrDisappeared after three checks in a row find none. start() launches the
 * worker and schedules the first check, qrCheckTask re-posts itself while its handler is live, and
 * stop() tears everything down. All three share the miss counter and the thread/handler pair, and
 * both start() and stop() reset them.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.gallafen.mall.zuhao.service.RecordService
import com.gallafen.pullup.api.IPullUpService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import AppLog.Logger3
import executor.ThreadUtils

/**
 * 二维码消失检测器，基于 HandlerThread 与 Handler 延迟循环
 */
class QrCodeChecker(private val onQrDisappeared: () -> Unit) {

    private var workerThread: HandlerThread? = null
    private var handler: Handler? = null
    private var consecutiveMiss = 0

    fun start() {
        // Calling stop first lets start act as a restart without leaving a previous worker thread
        // running.
        stop()
        consecutiveMiss = 0
        val thread = HandlerThread("qr-check")
        thread.start()
        workerThread = thread
        val h = Handler(thread.looper)
        h.postDelayed(qrCheckTask, CHECK_INTERVAL_MS)
        handler = h
        Logger3.info("zuhao qrCheck started")
    }

    fun stop() {
        if (workerThread == null) return
        Logger3.info("zuhao qrCheck stopped")
        handler?.removeCallbacksAndMessages(null)
        workerThread?.quitSafely()
        workerThread = null
        handler = null
        consecutiveMiss = 0
    }

    val isRunning: Boolean
        get() = workerThread != null

    private val qrCheckTask = object : Runnable {
        override fun run() {
            val bitmap: Bitmap? = try {
                RecordService.captureBitmap()
            } catch (e: Exception) {
                Logger3.error("zuhao qrCheck screenshot failed", e)
                null
            }

            // A failed or null capture neither counts as a miss nor resets the counter, so it only
            // delays the decision.
            if (bitmap != null) {
                val pullUpService = ServiceLocator.getService(IPullUpService::class.java)
                val qrContent = pullUpService?.decodeQrCode(bitmap)
                if (TextUtils.isEmpty(qrContent)) {
                    consecutiveMiss++
                    Logger3.info("zuhao qrCheck: no QR code found, consecutiveMiss=$consecutiveMiss")
                    // With a 1000 ms interval the first check runs about 1 s after start, so three
                    // empty decodes in a row trigger the callback at roughly 3 s; returning here
                    // ends the polling chain.
                    if (consecutiveMiss >= MAX_CONSECUTIVE_MISS) {
                        ThreadUtils.post{
                            stop()
                            onQrDisappeared.invoke()

                        }
                        return
                    }
                } else {
                    consecutiveMiss = 0
                }
            }

            val h = handler
            // The task re-posts only if this handler still runs on the current worker. After stop
            // the handler is null, and after a restart the new handler has a different looper, so
            // the old chain ends instead of feeding the new one.
            if (h != null && h.looper == Looper.myLooper()) {
                h.postDelayed(this, CHECK_INTERVAL_MS)
            }
        }
    }

    companion object {
        private const val CHECK_INTERVAL_MS = 1000L
        private const val MAX_CONSECUTIVE_MISS = 3
    }
}
