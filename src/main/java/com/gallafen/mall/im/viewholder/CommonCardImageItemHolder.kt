/*
 * Binds a chat card that shows one remote image with an optional caption and, optionally, opens a
 * picture gallery when tapped. onBindItemData starts an asynchronous image load; when it
 * completes, the callback may crop the bitmap's height from an extInfo "maxHeight" value before
 * showing it. The corner radius, scaling and caption settings from extInfo are applied right away,
 * without waiting for the load. Null, recycled or zero-sized bitmaps are sent to onLoadingFailed,
 * which only logs them.
 */
package com.gallafen.mall.im.viewholder

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.ui.dpToPx
import com.gallafen.picture.api.IPictureService
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import logging.Logger3

/**
 * 图片消息
 */
class CommonCardImageItemHolder(view: View): ItemViewHolder<CommonCardContent>(view) {

    /**
     * Each view is looked up once in init and stays nullable, because findViewById returns null
     * when the layout lacks the id.
     */
    private var contentImageViewLayout: View?
    private var imageView: ImageLoadView?
    private var textView: BLTextView?

    init {
        contentImageViewLayout = itemView.findViewById(ResourceIds.contentImageViewLayout)
        imageView = itemView.findViewById(ResourceIds.contentImageView)
        textView = itemView.findViewById(ResourceIds.contentText)
    }

    companion object {
        private val LAYOUT = LayoutIds.commonCardImageItem
        val layout: Int
            get() = LAYOUT
    }

    override fun onBindItemData(data: CommonCardContent?) {
        super.onBindItemData(data)
        ImageUtils.loadImage2(data?.value, object : LoadImageCallback.SimpleLoadImageCallback() {
            override fun onLoadingComplete(imageUri: String, bitmap: Bitmap?) {
                // The holder may show another item by now; that item's own load sets its image.
                if (this@CommonCardImageItemHolder.data !== data) return
                if (bitmap == null || bitmap.isRecycled) {
                    this.onLoadingFailed(imageUri, IllegalStateException(""))
                    return
                }
                val width = bitmap.width
                val height = bitmap.height
                // This guard also keeps the division by width on the next lines from dividing by
                // zero.
                if (width <= 0 || height <= 0) {
                    this.onLoadingFailed(imageUri, IllegalStateException("图片大小为空！"))
                    return
                }

                val maxWidth = dpToPx(216)
                // This is the height the image would have when scaled to maxWidth with its aspect
                // ratio kept. For example, a 1080×720 bitmap with maxWidth 648 px gives
                // 648*720/1080 = 432.
                val maxHeight = maxWidth * height / 1.0f / width

                // 若配置的 maxHeight 不超过按目标宽度缩放后的高度，则按比例裁剪图片高度
                val dataHeight = data?.extInfo?.getInteger("maxHeight")
                var bgHeight = height
                // This converts the configured display height back into bitmap rows. With
                // dataHeight 300 in the example, bgHeight = 300*1080/648 = 500. Because dataHeight
                // is at most maxHeight, bgHeight never exceeds height, so createBitmap stays in
                // bounds.
                if (dataHeight != null && dataHeight <= maxHeight) bgHeight = dataHeight * width / maxWidth
                // The crop always starts at row 0, so only the top of the image is kept.
                val bg = Bitmap.createBitmap(bitmap, 0, 0, width, bgHeight)
                imageView?.setImageBitmap(bg)
            }

            override fun onLoadingFailed(imageUri: String, throwable: Throwable) {
                Logger3.error(throwable)
            }
        })

        data?.extInfo?.getFloat("cornerRadius")?.let {radius ->
            imageView?.run {
                setCornerRadius(radius)
            }
            // Only the first two corner arguments get the radius, so just one edge of the caption
            // background is rounded.
            val drawable = DrawableCreator.Builder()
                .setCornersRadius(radius, radius, 0f, 0f)
                .setGradientColor(Color.parseColor(""), Color.parseColor(""))
                .build()
            textView?.setBackground(drawable)
        }

        imageView?.run {
            // When the key is absent, this falls back to false so a recycled holder does not keep
            // the previous item's value. scaleType, by contrast, is only set when present.
            adjustViewBounds = data?.extInfo?.getBoolean("adjustViewBounds") ?: false
            data?.extInfo?.get("scaleType")?.let {
                scaleType = it as ImageView.ScaleType?
            }
        }

        val textValue = data?.extInfo?.getString("")
        // Visibility is set in both branches because holders are reused for other items.
        if(textValue != null){
            textView?.text = textValue
            textView?.visibility = View.VISIBLE
        } else {
            textView?.visibility = View.GONE
        }

        val imageArray = data?.extInfo?.get("imageArray")
        if (imageArray != null) {
            contentImageViewLayout?.setOnClickListener {
                val service = ServiceLocator.getService(IPictureService::class.java)
                // The gallery opens at index 0, and each argument receives its own copy of the
                // list.
                service?.showPic(ArrayList(imageArray as List<String>), 0, ArrayList(imageArray), true, false)
            }
        } else {
            // Clearing the listener keeps a recycled holder from opening the previous item's
            // images.
            contentImageViewLayout?.setOnClickListener(null)
        }
    }

}
