package com.gallafen.mall.goods

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView
import com.gallafen.base.common.DensityUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.ui.GoodsItemHolder3
import com.gallafen.mall.ui.TagSpan
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.ViewUtils
import executor.ThreadUtils
import java.util.SortedMap

fun TextView.refreshTitle(item: GoodsListBean?, tvWidth: Float) {
    //创建标签tag,更新span
    if (TextUtils.isEmpty(item?.title)) {
        text = ""
        return
    }
    text = item?.title
    setTextColor(context.resources.getColor(if (item?.hasVisit == true) GoodsColorRes.titleVisited else GoodsColorRes.titleNormal))
    item?.tagMap?.let { mapTagV2 ->
        mapTagV2[GoodsItemHolder3.TITLE_TAG]?.let { tags ->
            var textLength = DensityUtils.getTextWidth(context, text.toString().replace(" ".toRegex(), ""), 14f)
            // Keyed by tag index, so spans are applied in tag order even when image tags finish
            // loading out of order.
            val sortedMap = mutableMapOf<Int, ItemConfig>().toSortedMap { o1: Int, o2: Int -> o1 - o2 }
            var tagString = StringBuilder()
            tags.forEachIndexed { index, tag ->
                when {
                    !tag.tagImageUrl.isNullOrEmpty() -> {
                        val leftIndex = tagString.length
                        val rightIndex = tagString.length + 1
                        // Two spaces reserve room for the image. The span covers offsets leftIndex
                        // to rightIndex, both inclusive.
                        tagString.append("  ")
                        ImageUtils.loadImage(tag.tagImageUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
                            override fun onLoadingComplete(imageUri: String?, loadedImage: Bitmap?) {
                                if (loadedImage != null && loadedImage.width > 0 && loadedImage.height > 0) {
                                    // Runs asynchronously. Each loaded image rebuilds the whole
                                    // title from every config collected so far.
                                    ThreadUtils.runOnUiThread {
                                        //图片加载完成，用bitmap生成图片span
                                        val drawable: Drawable = BitmapDrawable(context.resources, loadedImage)
                                        val height: Int = ViewUtils.dipToPxInt(16f)
                                        // Scales to a 16dp height and keeps the aspect ratio. For
                                        // example, a 40×20 bitmap becomes 16dp tall and 32dp wide.
                                        val width = (ViewUtils.dipToPx(16f) / loadedImage.height * loadedImage.width).toInt()
                                        drawable.setBounds(0, 0, width, height)
                                        val iconWdith = width.toFloat()
                                        val config = ItemConfig("imageSpan")
                                        config.subtitle = tag.tagName
                                        config.icon = drawable
                                        config.leftMargin = leftIndex
                                        config.topMargin = rightIndex
                                        sortedMap[index] = config
                                        textLength += iconWdith
                                        text = buildTitleSpan(sortedMap, item.title, tagString.toString(), textLength > tvWidth)
                                    }
                                }
                            }

                        })
                    }
                    !tag.tagName.isNullOrEmpty() && null != tag.tagStyle -> {
                        val textSpan = TagSpan(
                            tag.tagName,
                            ColorUtils.parseColorSafe(tag.tagStyle.backgroundColor, Color.parseColor("#05B4FF")),
                            Color.WHITE, ViewUtils.dipToPx(4f)
                        )
                        textSpan.setTextColor(ColorUtils.parseColorSafe(tag.tagStyle?.frontColor, Color.WHITE))
                        textLength += textSpan.tagWidth
                        val config = ItemConfig("textSpan")
                        config.subtitle = tag.tagName
                        config.callback = textSpan
                        // leftMargin and topMargin hold the span's start and end in tagString. For
                        // example, "Hot" at offset 0 covers [0,3), and the trailing space
                        // separates it from the next tag.
                        config.leftMargin = tagString.length
                        config.topMargin = tagString.length + tag.tagName.length
                        sortedMap[index] = config
                        tagString.append("${tag.tagName} ")
                    }
                    !tag.tagName.isNullOrEmpty() -> {
                        tagString.append(tag.tagName)
                        textLength += DensityUtils.getTextWidth(context, tag.tagName, 14f)
                    }
                }
            }
            text = buildTitleSpan(sortedMap, item.title, tagString.toString(), textLength > tvWidth)
        }
    }

}

private fun buildTitleSpan(
    tagString: SortedMap<Int, ItemConfig>,
    title: String,
    tagText: String,
    lineEnd: Boolean
): SpannableString {
    // Tags come before the title, so offsets taken from tagString stay valid in the combined
    // string.
    val spannableString = SpannableString("$tagText$title")
    tagString.forEach {
        when (it.value.type) {
            "textSpan" -> {
                spannableString.setSpan(
                    it.value.callback,
                    (it.value.leftMargin),
                    it.value.topMargin,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            "imageSpan" -> {
                val colorSpan = TagSpan(
                    it.value.icon,
                    ViewUtils.dipToPx(8f),
                    0f,
                    0f,
                    if (lineEnd) ViewUtils.dipToPxInt(2f) else 0
                )
                spannableString.setSpan(
                    colorSpan,
                    (it.value.leftMargin),
                    it.value.topMargin, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }
    return spannableString
}
