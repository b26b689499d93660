/*
 * Holds one chat card read from JSON and turns its content into text for display. The title getter
 * works out cardTitle once, as a JSON object with a title or as plain text, and keeps the result.
 * Content is parsed when first asked for and kept in one private slot that both getContentObject
 * overloads and getContentSpannable share, so asking for another type replaces what an earlier
 * call stored. getContentSpannable builds styled text from a JSON list of segments, or renders the
 * content as HTML when it is not such a list.
 */
package com.gallafen.mall.im.chat.list

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.GlobalContext
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.util.HtmlTextUtil
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import java.util.ArrayList

@Keep
class CardItem {
    var cardId: Int? = null
    var cardType: String? = null
    var cardTitle: String? = null
    /**
     * Worked out on first read and then kept in the backing field, which is never null afterwards,
     * so later changes to cardTitle are not seen; the private setter stops callers writing it.
     */
    var titleString: String? = null
        get() {
            if (field == null) {
                // the title may be a JSON object or plain text
                val parsedTitle = JsonUtils.parseBean(cardTitle, CardTitle::class.java)
                // When parseBean gives null the raw text is used; if it parses but has no title,
                // field is null here and becomes empty just below.
                field = if (parsedTitle == null) cardTitle else parsedTitle.title
                if (field == null) {
                    field = ""
                }
            }
            return field
        }
        private set
    var cardContent: String? = null
    var bottomContent: BottomContent? = null
    var userInfo: Map<String, String>? = null
    var extInfo: Map<String, String>? = null
    var buttonGroup: List<ButtonItem>? = null
    var visibleButtonGroupForCurrentUser: Boolean? = null
    var visibleButtonGroupForCurrentBuyer: Boolean? = null
    var visibleButtonGroupForCurrentSeller: Boolean? = null
    var masterCard: CardItem? = null
    var slaveCard: CardItem? = null
    var bizParams: JSONObject? = null
    var defaultCard: String? = null
    /**
     * fastjson leaves this out when serializing; it starts as an empty list so callers can add
     * entries without a null check.
     */
    @field:JSONField(serialize = false)
    var cardTypeEntry: MutableList<TypeEntry<*>> = ArrayList()

    var cartType: String? = null
    var templateType: String? = null
    var subContent: SubContent? = null
    /**
     * One cache shared by both getContentObject overloads and getContentSpannable; each replaces
     * it when the cached value is not of the type it needs.
     */
    private var contentObject: Any? = null
    var updateValue: String? = null
    var jumpUrl: String? = null
    var localLoadingStatus = 0
    var exposeStatDone = false

    fun <T> getContentObject(cls: Class<T>): T? {
        // Parses again when nothing is cached or the cached value is of another class, after
        // removing every pair of backslashes from cardContent; a null result leaves the cache
        // null, so the next call parses again.
        if (contentObject == null || !cls.isInstance(contentObject)) {
            contentObject = JsonUtils.parseBean(cardContent?.replace("\\\\", ""), cls)
        }
        // The isInstance check above means a non-null cached value matches cls, which covers this
        // erased cast.
        @Suppress("UNCHECKED_CAST")
        return contentObject as T?
    }

    /**
     * Same caching as the overload above, but the caller's getter does the parsing and receives
     * cardContent unchanged.
     */
    fun <T : Any?> getContentObject(cls: Class<T>, getter: (text: String?) -> T): T? {
        if (contentObject == null || !cls.isInstance(contentObject)) {
            contentObject = getter(cardContent)
        }
        @Suppress("UNCHECKED_CAST")
        return contentObject as T?
    }

    fun getContentSpannable(): CharSequence? {
        // Text cached by an earlier call is returned as it is.
        if (contentObject is CharSequence) {
            return contentObject as CharSequence
        }
        val cardContent = cardContent
        // Stays empty for empty content or after an exception, so callers get an empty string
        // rather than null.
        var spanString: CharSequence? = ""
        if (!TextUtils.isEmpty(cardContent)) {
            try {
                val cardContentList =
                    JsonUtils.parseList(cardContent?.replace("\\\\", ""), CardContent::class.java)
                // Content that is not a non-empty JSON list of segments is rendered as HTML.
                if (cardContentList.isNullOrEmpty()) {
                    spanString = htmlToSpannable(
                        cardContent!!,
                        SpannableStringBuilder(HtmlTextUtil.toSpanned(cardContent))
                    )
                } else {
                    val stringBuilder = SpannableStringBuilder()
                    for (cardContent in cardContentList) {
                        val content =
                            if (cardContent.type == "dialog") "❓" else (if (cardContent.wholeBlock == true) "\n" else "") + "${cardContent.content ?: ""}"
                        val span = SpannableString(content)

                        // The click span and the icon cover the same range, so tapping the icon
                        // opens the dialog.
                        if (cardContent.type == "dialog") {
                            span.setSpan(
                                DialogClickSpan(cardContent),
                                0,
                                span.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            val dialogDrawable = ContextCompat
                                .getDrawable(
                                    GlobalContext.getInstance().application.applicationContext,
                                    DrawableIds.ic_question
                                )
                            dialogDrawable?.setBounds(
                                0,
                                0,
                                dialogDrawable.intrinsicWidth,
                                dialogDrawable.intrinsicHeight
                            )

                            span.setSpan(
                                if (dialogDrawable != null) ImageSpan(dialogDrawable) else null,
                                0,
                                span.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        } else {
                            // Colour is applied only when the segment gives one, with a fixed grey
                            // passed as the fallback.
                            cardContent.color?.run {
                                span.setSpan(
                                    ForegroundColorSpan(
                                        ColorUtils.parseColorSafe(
                                            this,
                                            Color.parseColor("#919499")
                                        )
                                    ),
                                    0,
                                    span.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }

                        // a leading line break is dropped at the very start of the text
                        if (stringBuilder.isEmpty() && content.startsWith("\n")) {
                            stringBuilder.append(span.subSequence(1, span.length))
                        } else {
                            stringBuilder.append(span)
                        }
                    }

                    spanString = stringBuilder
                }
            } catch (e: Exception) {
                // The failure is logged with the raw content, and the empty result is still cached
                // below.
                BizLogBuilder
                    .createTech("im_text_card_error")
                    .addArg("message", ThrowableUtils.getRootMessage(e))
                    .addArg("k1", cardContent)
                    .commit2()
            }
            // Only non-empty content is cached, so empty content is worked through again on each
            // call.
            contentObject = spanString
        }

        return spanString
    }
}
