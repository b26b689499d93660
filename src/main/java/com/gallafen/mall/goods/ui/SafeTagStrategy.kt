/*
 * Renders a goods item's title tags and safe-service tags into a FlowLayout, with one reusable
 * child view per tag. refreshTagItem merges the "titleTag" and "safeServiceTag" lists from tagMap
 * and records their names in the item's "goods_tag" stat. It then trims surplus children, inflates
 * any missing ones and hands each child to bindItemData. bindItemData styles one child: its llTag
 * group gets an image background, no background or a rounded color drawable, and then its tvTag
 * text or its ivTag image is shown. The group's view tag holds the pending background URL, so
 * image loads that finish late can be matched to the current binding.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsItemDisplayTagInfoStrategy
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.utils.ColorUtils
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.ViewUtils

class SafeTagStrategy : GoodsItemDisplayTagInfoStrategy {

    /**
     * Height in px for 14dp. It is applied both to a group that receives a loaded background image
     * and to the ivTag image view.
     */
    val tagImageHeight = ViewUtils.dipToPxInt(14f)
    private val tagCornerRadius = ViewUtils.dipToPxInt(2f).toFloat()
    private val tagStrokeWidth = ViewUtils.dipToPxInt(0.5f).toFloat()
    private val defaultFillColor = -1293
    private val defaultBorderColor = -4098779

    /**
     * Branch order decides the look: a backgroundImageUrl in the style wins, then a tagImageUrl
     * clears the background, and otherwise a colored drawable is built. Text color and the choice
     * of text or image are set afterwards in every case.
     */
    private fun bindItemData(view: View?, tag: GoodsListBean.GoodsTag, tagTextSize: Float) {
        val group = view?.findViewById<ViewGroup>(GoodsViewIds.llTag)

        val style = tag.tagStyle
        // 优先级：图片背景>颜色背景
        if (!style?.backgroundImageUrl.isNullOrEmpty()) {
            val backgroundUrl = style?.backgroundImageUrl
            // Recording the URL on the group lets the callback below tell whether this view was
            // rebound before the image arrived.
            group?.tag = backgroundUrl
            ImageUtils.loadImage2(
                backgroundUrl,
                object : LoadImageCallback.SimpleLoadImageCallback() {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        loadedImage: Bitmap?
                    ) {
                        // Drops the result when the group's tag no longer matches, for example
                        // when the view was reused for a tag with a different URL or for one that
                        // cleared the tag to null.
                        if (group?.tag != backgroundUrl) return
                        group?.layoutParams?.height = tagImageHeight
                        group?.background = BitmapDrawable(
                            view?.context?.resources,
                            loadedImage
                        )
                    }
                })
        } else if (!tag.tagImageUrl.isNullOrEmpty()) {
            // 图片标签：清除背景
            group?.tag = null
            group?.background = null
        } else {
            // 颜色背景:
            val fillColor =
                if (style == null || style.backgroundRgb.isNullOrEmpty()) defaultFillColor else
                    ColorUtils.parseTagColor(
                        style.backgroundColor,
                        tag.tagName + "_font",
                        Color.TRANSPARENT
                    )
            // Each color falls back to its default constant when the style or its matching Rgb
            // field is empty. Otherwise parseTagColor gets the color string, the tag name with
            // "_font" appended and a transparent fallback.
            val borderColor =
                if (style == null || style.borderRgb.isNullOrEmpty()) {
                    defaultBorderColor
                } else {
                    ColorUtils.parseTagColor(
                        style.backgroundBorderColor,
                        tag.tagName + "_font",
                        Color.TRANSPARENT
                    )
                }
            val background = DrawableCreator.Builder()
                .setCornersRadius(tagCornerRadius)
                .setSolidColor(fillColor)
                .setStrokeWidth(tagStrokeWidth)
                .setStrokeColor(borderColor)
                .build()
            // Clearing the tag makes any image load still pending from an earlier binding of this
            // view fail the check in onLoadingComplete.
            group?.tag = null
            group?.background = background
        }

        // 文字或图片
        val txtTag = view?.findViewById<TextView>(GoodsViewIds.tvTag)
        // 文字样式
        val styleA =
            (if (style == null) null else "${style.frontA}${style.frontRgb}")?.takeIf { it.isNotEmpty() }
        // Text color is only set when the style supplies a font color; otherwise the TextView
        // keeps whatever color it already had.
        if (!styleA.isNullOrEmpty()) {
            val fontsColor =
                ColorUtils.parseTagColor(
                    "#$styleA", tag.tagName + "_font", -4099291
                )
            txtTag?.setTextColor(fontsColor)
        }
        val imageView = view?.findViewById<ImageLoadView>(GoodsViewIds.ivTag)
        if (!tag.tagImageUrl.isNullOrEmpty()) { // 如果图片地址不为空，则优先显示图片
            // The image gets the fixed tag height and a wrap-content width, and adjustViewBounds
            // lets the width follow the image's aspect ratio.
            imageView?.layoutParams?.let { layoutParams ->
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                layoutParams.height = tagImageHeight
            }
            imageView?.adjustViewBounds = true
            ImageUtils.loadImage(imageView, tag.tagImageUrl)
            imageView?.visibility = View.VISIBLE
            // Empty text keeps a reused view from showing an old tag name beside the image.
            txtTag?.text = ""
        } else {
            txtTag?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize)
            txtTag?.text = tag.tagName
            imageView?.visibility = View.GONE
        }
    }

    override fun refreshTagItem(
        tagItemContainer: FlowLayout,
        iGoodsListBean: IGoodsListBean,
        tagTextSize: Float
    ) {
        val goodsListBean = iGoodsListBean.goodListBean
        // With no tagMap, the children are removed and this returns without changing visibility.
        if (goodsListBean.tagMap == null) { // 此字段有可能为空
            tagItemContainer.removeAllViews()
            return
        }
        tagItemContainer.visibility = View.VISIBLE
        val safeTags = ArrayList<GoodsListBean.GoodsTag>()

        // 合并 titleTag 与 safeServiceTag
        goodsListBean.tagMap?.get("titleTag")?.forEach {
            // All three branches add, so a title tag is kept when it has an image URL or a
            // non-empty name, and one with neither is dropped. Safe-service tags below are added
            // without filtering.
            if (!it.tagImageUrl.isNullOrEmpty()) {
                safeTags.add(it)
            } else if (!it.tagName.isNullOrEmpty() && it.tagStyle != null) {
                safeTags.add(it)
            } else if (!it.tagName.isNullOrEmpty()) {
                safeTags.add(it)
            }
        }

        goodsListBean.tagMap?.get("safeServiceTag")?.let {
            safeTags.addAll(it)
        }

        val stats = goodsListBean.statArgs
        val tagBeforeAdd = stats?.get("goods_tag")
        val curStatTags = safeTags.filter { it.tagName != null }.joinToString("|") { it.tagName }
        val curNames = safeTags.mapNotNull { it.tagName }
        // Avoids repeating names in the stat. With goods_tag "A|B" and current names A and B the
        // old value is kept, but with names A and C it becomes "A|B|A|C". With no previous value
        // it is just the current names.
        val finalStatTags = if (tagBeforeAdd == null) curStatTags else if (
            tagBeforeAdd.toString().split("|").containsAll(curNames)
        ) {
            tagBeforeAdd.toString()
        } else {
            "${tagBeforeAdd}|${curStatTags}"
        }
        stats?.put("goods_tag", finalStatTags)

        // The stat update above runs even when no tag ends up displayed.
        if (safeTags.isEmpty()) {
            tagItemContainer.removeAllViews()
            return
        }
        tagItemContainer.setModel(3)
        tagItemContainer.setItemSpacing(ViewUtils.dipToPxInt(4f))
        val dataSize = safeTags.size
        // 移除多余的view
        if (tagItemContainer.childCount > dataSize) {
            // Children are reused by index; views beyond the tag count are removed so that only
            // dataSize children remain.
            tagItemContainer.removeViews(dataSize, tagItemContainer.childCount - dataSize)
        }
        safeTags.forEachIndexed { index, safeTag ->
            var viewItemPrepare = tagItemContainer.getChildAt(index)
            if (viewItemPrepare == null) {
                // Missing children are inflated against the container without being attached, then
                // added in order, so index i always holds the view for tag i.
                viewItemPrepare = LayoutInflater.from(
                    tagItemContainer.context
                ).inflate(
                    GoodsLayouts.itemSafeTag,
                    tagItemContainer,
                    false
                )
                tagItemContainer.addView(viewItemPrepare)
            }
            this.bindItemData(viewItemPrepare, safeTag, tagTextSize)
        }
    }

}
