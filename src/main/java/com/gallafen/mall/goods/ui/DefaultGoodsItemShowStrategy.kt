/*
 * Fills a flow layout of tag chips on a goods list item, with an optional safe-buy tag first and
 * then the item's ordinary tags. refreshTagItem gathers both kinds into a shared list field, trims
 * surplus chip views, reuses remaining children by index and inflates any that are missing. Each
 * entry is then bound by type through bindSafeBuyData or bindItemData, which look up the same text
 * and image ids inside a chip. Because the list is one field that is cleared on each call,
 * refreshes on one instance must not overlap. The status and price-cut hooks do nothing, and the
 * find-similar button is hidden.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.bean.GoodsListBean.GoodsTag
import com.gallafen.mall.goods.api.bean.GoodsListBean.SafeBuyTag
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.ui.FlowLayout
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.library.base.util.ViewUtils

class DefaultGoodsItemShowStrategy : GoodsItemShowStrategy {
    /**
     * Rebuilt on every refresh and holds SafeBuyTag and GoodsTag objects in display order.
     */
    private val mTagDataList: MutableList<Any> = ArrayList()
    private fun bindItemData(view: View?, tag: GoodsTag, tagTextSize: Float) {
        val stagStyle = tag.tagStyle
        // Alpha and RGB strings are concatenated, so alpha "80" with RGB "FF0000" gives
        // "#80FF0000" for the parser.
        val bgColorStr = stagStyle.backgroundA + stagStyle.backgroundRgb
        if (!TextUtils.isEmpty(bgColorStr)) {
            val drawable = GradientDrawable()
            drawable.cornerRadius = ViewUtils.dipToPx(2f)
            drawable.setColor(
                ColorUtils.parseTagColor(
                    "#$bgColorStr",
                    tag.tagName + "_bg",
                    Color.parseColor("#2191E1")
                )
            )
            view?.background = drawable
        } else {
            // Chips are reused by index, so clearing stops a previous tag's background from
            // lingering.
            view?.background = null
        }
        val nameTextView = view?.findViewById<TextView?>(GoodsViewIds.tagText)
        nameTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize)

        nameTextView?.text = tag.tagName
        val fontColorStr = stagStyle.frontA + stagStyle.frontRgb
        if (!TextUtils.isEmpty(fontColorStr)) {
            val fontColor = ColorUtils.parseTagColor("#$fontColorStr", tag.tagName + "_font", Color.BLACK)
            nameTextView?.setTextColor(fontColor)
        } else {
            // Resetting to black keeps a reused chip from showing the previous tag's font color.
            nameTextView?.setTextColor(Color.BLACK)
        }
        val imageView = view?.findViewById<AGImageView>(GoodsViewIds.tagImage)
        if (!TextUtils.isEmpty(tag.tagImageUrl)) {
            // The height is fixed at 13dp and the width wraps, so with adjustViewBounds the width
            // follows the image's aspect ratio.
            val layoutParams = LinearLayout.LayoutParams(
                WRAP_CONTENT, ViewUtils.dipToPxInt(13f)
            )
            imageView?.layoutParams = layoutParams
            imageView?.adjustViewBounds = true
            ImageUtils.loadImage(imageView, tag.tagImageUrl)
            imageView?.visibility = View.VISIBLE
        } else {
            // Hiding the image keeps a reused chip from showing a previous tag's image.
            imageView?.visibility = View.GONE
        }
    }

    private fun bindSafeBuyData(safeView: View?, safeBugTag: SafeBuyTag, tagTextSize: Float) {
        // A fixed background replaces any drawable a previous GoodsTag bind left on this reused
        // chip.
        safeView?.setBackgroundResource(GoodsDrawables.safeBuyTagBackground)
        val tagImage: AGImageView? = safeView?.findViewById(GoodsViewIds.tagImage)
        if (safeBugTag.safeBuyTag != null) {
            val layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, ViewUtils.dipToPxInt(13f))
            tagImage?.layoutParams = layoutParams
            tagImage?.adjustViewBounds = true
            ImageUtils.loadImage(tagImage, safeBugTag.safeBuyTag.tagImageUrl)
            tagImage?.visibility = View.VISIBLE
        } else {
            tagImage?.visibility = View.GONE
        }
        val nameTextView = safeView?.findViewById<TextView>(GoodsViewIds.tagText)
        nameTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSize)
        if (!safeBugTag.childTagList.isNullOrEmpty()) {
            // Child tag names are joined with a middle dot, so names A, B and C give "A·B·C".
            val tagNames = StringBuilder().append(safeBugTag.childTagList[0].tagName)
            for (i in 1 until safeBugTag.childTagList.size) {
                tagNames.append("·").append(safeBugTag.childTagList[i].tagName)
            }
            nameTextView?.setTextColor(Color.parseColor("#1677FF"))
            nameTextView?.text = tagNames.toString()
        } else {
            nameTextView?.setTextColor(Color.parseColor("#1677FF"))
            // Empty text clears a reused chip's previous label while keeping the same color.
            nameTextView?.text = ""
        }
    }

    override fun refreshTagItem(
        itemView: View, iGoodsListBean: IGoodsListBean, tagTextSize: Float,
        withTitleTag: Boolean
    ) {
        if (iGoodsListBean == null) return
        val bean = iGoodsListBean.goodListBean
        val recipeTag: FlowLayout = itemView.findViewById(GoodsViewIds.tagGroup)
        recipeTag.visibility = View.VISIBLE
        // Clearing first keeps tags from the previously bound item out of this one.
        mTagDataList.clear()
        bean.safeBuyTag?.let {
            mTagDataList.add(it)
        }
        if (!bean.tagList.isNullOrEmpty()) {
            mTagDataList.addAll(bean.tagList)
        }
        // With no tags, every chip is removed and the group stays visible but empty.
        if (mTagDataList.isEmpty()) {
            recipeTag.removeAllViews()
            return
        }
        recipeTag.setModel(3)
        recipeTag.setItemSpacing(ViewUtils.dipToPxInt(6f))
        val newSize = mTagDataList.size
        // Surplus chips are trimmed from the end, so 5 children and 3 tags give removeViews(3, 2),
        // dropping indices 3 and 4.
        if (recipeTag.childCount > newSize) {
            recipeTag.removeViews(newSize, recipeTag.childCount - newSize)
        }
        for ((j, o) in mTagDataList.withIndex()) {
            // Children exist for indices below childCount and the loop runs in order, so a missing
            // child at j is appended exactly at index j.
            val childView: View = recipeTag.getChildAt(j) ?: LayoutInflater.from(itemView.context).inflate(
                GoodsLayouts.goodsTagItem,
                null
            ).also { recipeTag.addView(it) }

            if (o is SafeBuyTag) {
                bindSafeBuyData(childView, o, tagTextSize)
            } else if (o is GoodsTag) {
                bindItemData(childView, o, tagTextSize)
            }
        }
    }

    override fun goodsStatus(itemView: View, iGoodsListBean: IGoodsListBean) {}

    override fun priceCut(itemView: View, iGoodsListBean: IGoodsListBean) {}

    /**
     * This only hides the find-similar button and binds no data.
     */
    override fun initFindSimilarity(itemView: View, iGoodsListBean: IGoodsListBean) {
        val similarButton = itemView.findViewById<TextView?>(GoodsViewIds.findSimilar)

        similarButton?.visibility = View.GONE
    }
}
