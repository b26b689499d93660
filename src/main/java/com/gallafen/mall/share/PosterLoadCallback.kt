package com.gallafen.mall.share

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.stat.BizLogBuilder
import com.r2.diablo.arch.component.imageloader.LoadImageCallback

/**
 * Loads the goods poster into the share sheet: once the image is in, the poster shows, carries
 * its share id as tag (SharePosterStrategy names the saved file after it) and the hidden
 * "sharePoster" channel is shown in the grid. A failed load hides the poster again.
 */
class PosterLoadCallback(
    private val itemId: String?,
    private val startTime: Long,
    private val posterImage: View,
    private val activity: ShareActivity,
    private val posterView: View,
    private val posterInfo: PosterInfo,
    private val posterBean: SharePlatformBean
) : LoadImageCallback {

    override fun onLoadingStarted(imageUri: String?) {
    }

    override fun onLoadingFailed(imageUri: String?, t: Throwable?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        BizLogBuilder.createEvent("share_load_poster_failed")
            .addArg("item_id", itemId)
            .addArg("k1", startTime)
            .addArg("message", t?.message)
            .commit2()
        posterImage.visibility = View.GONE
        ToastUtils.showToastMessage("海报获取失败、请重试")
    }

    override fun onLoadingComplete(imageUri: String?, bitmap: Bitmap?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (bitmap == null) {
            onLoadingFailed(imageUri, null)
            return
        }
        BizLogBuilder.createEvent("share_load_poster_success")
            .addArg("item_id", itemId)
            .addArg("k1", startTime)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .commit2()
        (posterImage as? ImageView)?.setImageBitmap(bitmap)
        posterImage.tag = posterInfo.shareId
        posterImage.visibility = View.VISIBLE
        posterView.visibility = View.VISIBLE
        posterBean.isHidden = false
        (activity.findViewById<GridView>(ShareViewRes.e)?.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    override fun onLoadingCancelled(imageUri: String?) {
    }
}
