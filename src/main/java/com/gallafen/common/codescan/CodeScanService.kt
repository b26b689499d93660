/*
 * Sends a scanned URL to a server check and reports one of three outcomes (passed, unsupported or
 * failed) to a callback on the main thread. It also reads QR codes from bitmaps. checkPullUpUrl
 * issues a DataRequest tied to the given lifecycle owner. The reply is routed to doPassed,
 * doUnsupported or doFail, and each of these logs, commits a tech stat event and then posts the
 * callback. decodeQrCode turns a bitmap into grayscale bytes through BitmapLuminanceSource,
 * binarizes them and runs the QR reader, returning null when nothing can be decoded.
 */
package com.gallafen.common.codescan

import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.google.zxing.common.HybridBinarizer as LuminanceBinarizer
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.gallafen.common.mtop.DataRequest
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.pullup.api.CheckPullUpCallback
import com.gallafen.pullup.api.IPullUpService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import executor.TaskExecutor
import logging.Logger3
import com.google.zxing.qrcode.QRCodeReader as QrCodeDecoder

/**
 * 扫码具体实现
 */
@ServiceRegister(serviceInterface = IPullUpService::class)
class CodeScanService : IPullUpService {
    /**
     * Null url, code or message are passed to the callback as empty strings. Logging runs on the
     * calling thread; only the callback is moved to the main thread.
     */
    private fun doFail(
        url: String?, callback: CheckPullUpCallback,
        type: String?, errorCode: String?, errorMessage: String?,
    ) {
        Logger3.warn("IPullUpService, doFail type=$type error=$errorCode/$errorMessage, url=$url")
        BizLogBuilder.createTech("check_pull_up_failed")
            .addArg("url", url)
            .addArg("type", type)
            .addArg("code", errorCode)
            .addArg("message", errorMessage)
            .commit()
        TaskExecutor.doOnMain { callback.onPullUpCheckFailed(url ?: "", errorCode ?: "", errorMessage ?: "") }
    }

    /**
     * The callback gets serverUrl, the non-empty URL from the server reply, not the original url.
     * The stat event records serverUrl under "k1".
     */
    private fun doPassed(
        url: String?,
        serverUrl: String, callback: CheckPullUpCallback, type: String?,
    ) {
        Logger3.debug("IPullUpService, doPassed type=$type url=$url serverUrl=$serverUrl")
        BizLogBuilder.createTech("check_pull_up_passed")
            .addArg("url", url)
            .addArg("type", type)
            .addArg("k1", serverUrl)
            .commit()
        TaskExecutor.doOnMain { callback.onPullUpCheckPassed(serverUrl) }
    }

    /**
     * A null url reaches the callback as an empty string.
     */
    private fun doUnsupported(
        url: String?, callback: CheckPullUpCallback,
        type: String?,
    ) {
        Logger3.warn("IPullUpService, doUnsupported type=$type url=$url")
        BizLogBuilder.createTech("check_pull_up_not_support")
            .addArg("url", url)
            .addArg("type", type)
            .commit()
        TaskExecutor.doOnMain { callback.onPullUpCheckUnsupported(url ?: "") }
    }

    /**
     * A start event is committed before the request, so every check logs a start followed by one
     * passed, unsupported or failed event.
     */
    override fun checkPullUpUrl(
        url: String?,
        lifecycleOwner: LifecycleOwner,
        type: String,
        callback: CheckPullUpCallback,
    ) {
        Logger3.info("IPullUpService, checkPullUpUrl type=$type url=$url")
        BizLogBuilder.createTech("check_pull_up_start")
            .addArg("url", url)
            .addArg("type", type)
            .commit()
        val request = DataRequest("mtop.com.jym.appserver.hsf.scan.filterScanUrl")
        request.putParam("scanUrl", url)
        request.observe(lifecycleOwner, object : MtopCallback<CodeResult?> {
            override fun onSuccess(request: DataRequest, result: CodeResult?) {
                Logger3.debug("IPullUpService, request onSuccess result= $result")
                val returnUrl = result?.result
                // A null reply, a null field and an empty string all count as unsupported. Only a
                // request error counts as a failure.
                if (!returnUrl.isNullOrEmpty()) {
                    doPassed(url, returnUrl, callback, type)
                } else {
                    doUnsupported(url, callback, type)
                }
            }

            override fun onError(request: DataRequest, errorCode: String?, errorMsg: String?) {
                doFail(url, callback, type, errorCode, errorMsg)
            }
        })
    }


    @Keep
    class CodeResult {
        //返回结构体
        var result: String? = null

        override fun toString(): String {
            return "CodeResult{" +
                    "result='" + result + '\'' +
                    '}'
        }
    }


    /**
     * The `return` statements inside `let` and the elvis exit the whole function. Any exception
     * thrown while decoding, including the case where no code is found, is logged and turns into
     * null.
     */
    override fun decodeQrCode(bitmap: Bitmap?): String? {
        return try {
            val source = BitmapLuminanceSource(bitmap ?: return null)
            val bitmapQr = BinaryBitmap(LuminanceBinarizer(source))
            QrCodeDecoder().let {
                val result = it.decode(bitmapQr, QR_DECODE_HINTS) ?: return null
                Logger3.debug("CodeScanService, decodeBitmap success: ${result.text}")
                return result.text
            }
        } catch (e: Exception) {
            Logger3.debug("CodeScanService, decodeBitmap failed: ${ThrowableUtils.getRootMessage(e)}")
            Logger3.warn(e)
            null
        }
    }

    companion object {
        /**
         * Tells the decoder to read byte-mode text as UTF-8.
         */
        private val QR_DECODE_HINTS = mapOf<DecodeHintType, Any>(
            DecodeHintType.CHARACTER_SET to "UTF-8",
        )
    }

    /**
     * Converts the whole bitmap once, at construction, into a row-major array of width*height gray
     * bytes. getRow and getMatrix then only read from that array.
     */
    class BitmapLuminanceSource(bitmap: Bitmap) : LuminanceSource(bitmap.width, bitmap.height) {

        private val luminances: ByteArray

        init {
            val width = this.width
            val height = this.height
            val pixels = ByteArray(width * height)
            /**
             * On API 26+, a HARDWARE bitmap is copied to ARGB_8888 before its pixels are read.
             */
            var tmpBitmap = bitmap
            // If the copy returns null, the original bitmap is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.config == Bitmap.Config.HARDWARE) {
                tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: bitmap
            }

            // Rows are read in slabs of at most 32, so colors holds at most width*32 ints. For a
            // bitmap 10 rows tall, a single slab of 10 rows is read.
            val chunkSize = 32.coerceAtMost(height)
            /**
             * The RGB -> gray conversion is done chunk by chunk: a slab of rows is read into
             * [colors], then the luminance of each pixel within that array is put into the
             * overall array [pixels].
             */
            val colors = IntArray(width * chunkSize)
            var yOffset = 0
            var offset = 0
            while (offset < height) {
                // For a height of 70, the reads cover 32, 32 and then 6 rows.
                val numRowsToGrab = (height - offset).coerceAtMost(chunkSize)
                tmpBitmap.getPixels(colors, 0, width, 0, offset, width, numRowsToGrab)
                for (j in 0 until width * numRowsToGrab) {
                    val x = colors[j]
                    // The alpha byte is ignored. The weights sum to 1024, so shr 10 divides by
                    // 1024. For white, 255*1024 shr 10 = 255, which is stored as the byte's low 8
                    // bits.
                    val r = x shr 16 and 0xff
                    val g = x shr 8 and 0xff
                    val b = x and 0xff
                    pixels[yOffset] =
                        ((306 * r + 601 * g + 117 * b) shr 10).toByte() // 306 + 601 + 117 = 1024
                    yOffset += 1 // Increment byte getting placed into [pixels].
                }
                offset += numRowsToGrab // Increment row.
            }

            // Only a copy made here is recycled; the caller's bitmap is left untouched.
            if (tmpBitmap != bitmap) {
                tmpBitmap.recycle()
            }

            this.luminances = pixels
        }

        /**
         * The caller's row buffer is reused when it is large enough; otherwise a new one is
         * allocated. With width 100, row 3 copies bytes 300 to 399.
         */
        override fun getRow(y: Int, row: ByteArray?): ByteArray {
            if (y < 0 || y >= height) {
                throw IllegalArgumentException("Requested row is outside the image: $y")
            }

            val width = this.width
            val temp = if (row == null || row.size < width) {
                ByteArray(width)
            } else {
                row!!
            }

            System.arraycopy(luminances, y * width, temp, 0, width)
            return temp
        }

        /**
         * Returns the internal array itself, so any write to it changes this source.
         */
        override fun getMatrix(): ByteArray {
            return luminances
        }

        companion object
    }
}
