/*
 * Shows the top-right icon once its bitmap loads, setting the view's width ratio from the bitmap
 * size. A null, recycled or zero-sized bitmap is passed to onLoadingFailed, which only logs the
 * error and leaves the view as bind set it.
 */
package com.gallafen.mall.im.viewholder

import android.graphics.Bitmap
import android.view.View
import com.gallafen.common.imageloader.ImageLoadView
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import AppLog.Logger3

class TopRightIconLoadCallback(val topRightIcon: ImageLoadView?) : LoadImageCallback.SimpleLoadImageCallback() {
    override fun onLoadingComplete(imageUri: String, loadedImage: Bitmap?) {
        if (loadedImage != null && !loadedImage.isRecycled) {
            val width = loadedImage.width
            val height = loadedImage.height
            if (width > 0 && height > 0) {
                // For example, a 120×40 bitmap gives a ratio of 3.0.
                val ratio = width * 1F / height
                topRightIcon?.visibility = View.VISIBLE
                topRightIcon?.setWidthRatio(ratio)
                topRightIcon?.setImageBitmap(loadedImage)
            } else {
                onLoadingFailed(imageUri, IllegalStateException("图片大小为空！"))
            }
        } else {
            onLoadingFailed(imageUri, IllegalStateException("图片为空！"))
        }
    }

    override fun onLoadingFailed(imageUri: String, error: Throwable) {
        Logger3.logError(error)
    }
}
