/*
 * Binds one tile of a square image grid, which either shows an existing image or uploads a local
 * file. The image source is the item's content uri when one is set, otherwise its url. SHOW items
 * get an optional delete icon and, on the sixth tile, a "+N" overflow badge. UPLOAD items with a
 * local path start at most one upload per item, guarded by the item's uploading flag. Results go
 * through PositionActionListener: onItemClick with the item's current index after success, or
 * onItemLongClick after failure. Progress and visibility changes touch the views only while the
 * holder still shows that item.
 */
package com.gallafen.mall.im.viewholder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.common.upload.JymOssUploadHelper2
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardSquareImage
import com.gallafen.mall.im.chat.list.CommonCardSquareImageType
import com.noober.background.view.BLTextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import executor.TaskExecutor
import kotlinx.coroutines.GlobalScope
import logging.Logger3
import java.io.File

/**
 * 图片卡片
 */
class CommonCardSquareImageItemHolder(view: View)
    : ItemViewHolder<CommonCardSquareImage>(view) {
    companion object {
        private val LAYOUT = LayoutIds.commonCardSquareImageItem
        val layout: Int
            get() = LAYOUT
    }


    private var imageView: ImageLoadView? = itemView.findViewById(ResourceIds.squareImageView)

    private fun getMediaTypeFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        val mediaType = context.contentResolver.getType(uri)
        if (mediaType != null) {
            return when {
                mediaType.startsWith("image/") -> {
                    uri.toString()
                }
                mediaType.startsWith("video/") -> {
                    ""
                }
                else -> null
            }
        }
        return null
    }

    private fun getMediaTypeFromUriType(context: Context, uri: Uri?): Int? {
        if (uri == null) return null
        val mediaType = context.contentResolver.getType(uri)
        if (mediaType != null) {
            return when {
                mediaType.startsWith("image/") -> {
                    0
                }
                mediaType.startsWith("video/") -> {
                    1
                }
                else -> 0
            }
        }
        return 0
    }


    override fun onBindItemData(b: CommonCardSquareImage?) {
        super.onBindItemData(data)
        ImageUtils.displayImageWithOptions(imageView, b?.uri?.let { getMediaTypeFromUri(context, it) }?: b?.url)
        // The badge is hidden on every bind so that a recycled holder does not carry over another
        // item's count.
        itemView.findViewById<BLTextView>(ResourceIds.imageCountText).visibility = View.GONE
        when (b?.type) {
            CommonCardSquareImageType.SHOW -> {
                itemView.findViewById<ImageButton>(ResourceIds.deleteButton).visibility = if (b.isShowDeleteIcon == true) View.VISIBLE else View.GONE
                val num = b.imageNum?.toInt()
                // The badge appears only at position 5 (the sixth tile) and only when there are
                // more than six images. For example, imageNum 9 shows "+9" there.
                if (num != null && num > 6 && itemPosition == 5) {
                    itemView.findViewById<BLTextView>(ResourceIds.imageCountText).visibility = View.VISIBLE
                    itemView.findViewById<BLTextView>(ResourceIds.imageCountText).setText("+${b.imageNum}")
                }
            }
            CommonCardSquareImageType.UPLOAD -> {
                val filePath = b.url
                filePath?.let {

                    // The bar is reset on every bind, so a file that is still uploading shows 0
                    // until its next progress update arrives.
                    itemView.findViewById<ProgressBar>(ResourceIds.uploadProgressBar).progress = 0
                    itemView.findViewById<ProgressBar>(ResourceIds.uploadProgressBar).visibility = View.VISIBLE
                    (listener as PositionActionListener?)?.onItemDelete(itemPosition)
                    // The callbacks act on b's row: the holder may be rebound to another image by then.
                    if (!it.startsWith("http") && !b.uploading) {
                        // The flag is set before the upload starts, so rebinding the same item
                        // while it uploads does not start a second upload.
                        b.uploading = true
                        // The item is captured so the callbacks can look up its current index; its
                        // position may have shifted by the time they run.
                        val item = getItemData<Any>()
                        val option = JymOssUploadHelper2.UploadOption(
                            orderId = data?.orderId ?: ""
                        )
                        option.bizCode = "1"
                        val uploadType = getMediaTypeFromUriType(context, b.uri)
                        option.type = uploadType ?: 0
                        JymOssUploadHelper2.uploadFile(
                            GlobalScope,
                            context, option, File(it),
                            object : JymOssUploadHelper2.UploadCallback {
                                override fun onSuccess(
                                    filePath: String?,
                                    url: String?,
                                    objectKey: String?,
                                    size: Long
                                ) {
                                    // Callbacks switch to the UI thread before touching views, the
                                    // item or the list.
                                    TaskExecutor.runOnUiThread({
                                        if (data === b) itemView.findViewById<ProgressBar>(ResourceIds.uploadProgressBar).visibility = View.GONE
                                        // After the url is replaced with the remote one, later
                                        // binds see an "http" url, skip the upload and hide the
                                        // bar.
                                        b.url = url
                                        Logger3.log("$url")
                                        (listener as PositionActionListener?)?.onItemClick(
                                            dataList?.indexOfFirst { it === item } ?: -1
                                        )
                                    })
                                }

                                override fun onProgress(
                                    file: String?,
                                    currentSize: Long,
                                    totalSize: Long
                                ) {
                                    TaskExecutor.runOnUiThread({
                                        // Multiplying before dividing keeps integer precision. For
                                        // example, 512 of 2048 bytes gives 512*100/2048 = 25.
                                        if (data === b) itemView.findViewById<ProgressBar>(ResourceIds.uploadProgressBar).progress =
                                            (currentSize / 1L * 100 / totalSize).toInt()
                                    })
                                }

                                override fun onFailure(filePath: String?, error: Throwable?) {

                                    TaskExecutor.runOnUiThread({
                                        // An image the person removed meanwhile is no longer in the list.
                                        dataList?.indexOfFirst { it === item }?.takeIf { it >= 0 }?.let {
                                            (listener as PositionActionListener?)?.onItemLongClick(it)
                                        }
                                    })
                                }
                            })
                    } else if (it.startsWith("http")) {
                        // Only remote urls hide the bar here; a local file whose upload is already
                        // running keeps the bar visible.
                        itemView.findViewById<ProgressBar>(ResourceIds.uploadProgressBar).visibility = View.GONE
                    }

                }
                itemView.findViewById<ImageButton>(ResourceIds.deleteButton).visibility = if (b.isShowDeleteIcon == true) View.VISIBLE else View.GONE
                // The delete button reports onItemExpand with the tile's position at the time of
                // the click.
                itemView.findViewById<ImageButton>(ResourceIds.deleteButton).setOnClickListener {
                    (listener as PositionActionListener?)?.onItemExpand(itemPosition)
                }
            }

            // No setup is done for these types beyond the image and the hidden badge above.
            CommonCardSquareImageType.UPLOAD_MORE, null -> {}
        }

    }


}
