/*
 * Binds a chat card message: a selectable text body, optional navigation on the whole item, and an
 * optional summary card with a title, content and thumbnail. The body text comes from
 * CardItem.getContentObject, with getContentSpannable supplied to turn a JSON list of text pieces
 * into one colored CharSequence. Both click paths log the same click event with a one-based
 * position and the bizParams, then jump to their URL. Each path clears its listener when its URL
 * is empty, so a reused holder does not keep an old target.
 */
package com.gallafen.mall.im.viewholder

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardContent
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

class  TextCardChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView) {
    /**
     * Each lookup is nullable, so a layout lacking a view just skips the matching step in bind.
     */
    private val textView: TextView? = itemView.findViewById(ResourceIds.tvContent)
    private val cardSummary: CardView? = itemView.findViewById(ResourceIds.cardSummary)
    private val imageGoods: ImageLoadView? = itemView.findViewById(ResourceIds.ivGoods)
    private val titleView: TextView? = itemView.findViewById(ResourceIds.tvSummaryTitle)
    private val subtitleView: TextView? = itemView.findViewById(ResourceIds.tvSummaryContent)

    init {
        // The body can be selected and copied, with its action-mode menu supplied by
        // TextSelectionActionCallback.
        textView?.setTextIsSelectable(true)
        textView?.customSelectionActionModeCallback = TextSelectionActionCallback()
    }

    /**
     * Strips every pair of backslashes, parses the rest as a list of CardContent and joins the
     * pieces, so [{content:"A"},{content:"B",wholeBlock:true}] becomes "A\nB". Empty input gives
     * ""; an empty list or a thrown error returns the raw string.
     */
    @Deprecated("use function in CardItem")
    private fun getContentSpannable(content: String?): CharSequence? {
        if (TextUtils.isEmpty(content)) {
            return ""
        }

        var result: CharSequence? = content
        try {
            val txtList = content?.replace("\\\\", "")?.let {
                JsonUtils.parseList(it, CardContent::class.java)
            }


            if (!txtList.isNullOrEmpty()) {
                val spannableBuilder = SpannableStringBuilder()
                for (cardContent in txtList) {
                    val spannableContent = SpannableString((if (cardContent.wholeBlock == true) "\n" else "") + cardContent.content)
                    if (cardContent.color != null) {
                        // The span also covers a whole-block piece's leading newline; an
                        // unparseable color falls back to the primary text color.
                        spannableContent.setSpan(ForegroundColorSpan(ColorUtils.parseColorSafe(cardContent.color, context.resources.getColor(ColorRes2.textPrimary))), 0, spannableContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    spannableBuilder.append(spannableContent)
                }
                result = spannableBuilder
            }
        } catch (e: Exception) {
            // result still holds the raw content here, so the log records the failing input and
            // the method returns it unchanged.
            BizLogBuilder.createTech("im_text_card_error")
                .addArg("message", ThrowableUtils.getRootMessage(e))
                .addArg("k1", result).commit2()
        }

        return result
    }

    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        // A null from the converter is turned into an empty string.
        textView?.text = data?.data?.getContentObject(CharSequence::class.java) { c -> getContentSpannable(c) ?: "" }

        val jumpUrl = data?.data?.jumpUrl
        if (!TextUtils.isEmpty(jumpUrl)) {
            itemView.setOnClickListener { v ->
                //埋点
                BizLogBuilder.createClick().setPageCode("chat_detail", "common_card", "0")
                    .let { StatParamHelper.addParam(it, "position", (itemPosition + 1).toString()) }
                    .addJsonArgs(data?.data?.bizParams)
                    .commit2()

                Navigation.jumpTo(data?.data?.jumpUrl, null)
            }
        } else {
            itemView.setOnClickListener(null)
        }

        cardSummary?.run {
            // Without subContent the whole card, image included, is hidden and its texts are left
            // as they were.
            val canShow = data?.data?.subContent != null
            visibility = if (canShow) View.VISIBLE else View.GONE
            if (canShow) {
                titleView?.text = data?.data?.subContent?.title
                subtitleView?.text = data?.data?.subContent?.content

                val navUrl = data?.data?.subContent?.navigationUrl
                if (!TextUtils.isEmpty(navUrl)) {
                    cardSummary?.setOnClickListener { v ->
                        //埋点
                        BizLogBuilder.createClick().setPageCode("chat_detail", "common_card", "0")
                            .let { StatParamHelper.addParam(it, "position", (itemPosition + 1).toString()) }
                            .addJsonArgs(data?.data?.bizParams)
                            .commit2()

                        Navigation.jumpTo(data?.data?.subContent?.navigationUrl, null)
                    }
                } else {
                    cardSummary?.setOnClickListener(null)
                    // setOnClickListener marks a view clickable even when given null, so
                    // clickability is switched off here.
                    cardSummary?.isClickable = false
                }

                imageGoods?.let {
                    val imgUrl = data?.data?.subContent?.imageUrl
                    val hasImg = !TextUtils.isEmpty(imgUrl)
                    if (hasImg)
                        // The image is requested at a width of 60dp converted to pixels, with a
                        // placeholder shown while it loads.
                        ImageUtils.displayImageWithOptions(it, ImageUtils.buildWidthUrl(imgUrl, ViewUtils.dipToPxInt(60F)), ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.placeholder))
                    it.visibility = if (hasImg) View.VISIBLE else View.GONE
                }
            }
        }

    }
}
