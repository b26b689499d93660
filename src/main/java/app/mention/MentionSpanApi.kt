package app.mention

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan

/**
 * An @-mention span in the input box. While it is shown as selected ([isShow]), [applyTo] lays
 * its background span over the mention's text; otherwise it takes that background off again.
 */
interface MentionSpanApi : DialogLayout {

    fun isShow(): Boolean

    fun setShow(show: Boolean)

    /** The background span laid last, if any. */
    fun getBgSpan(): BackgroundColorSpan?

    fun generateBgSpan(): BackgroundColorSpan = BackgroundColorSpan(Color.argb(0x33, 0x33, 0x99, 0xFF))

    /** Lays or removes the background over this span's range in [spannable]. */
    fun applyTo(spannable: Spannable) {
        val start = spannable.getSpanStart(this)
        val end = spannable.getSpanEnd(this)
        spannable.getSpans(0, spannable.length, BackgroundColorSpan::class.java)
            .filter { spannable.getSpanStart(it) == start && spannable.getSpanEnd(it) == end }
            .forEach { spannable.removeSpan(it) }
        if (start >= 0 && end > start && isShow()) {
            spannable.setSpan(getBgSpan() ?: generateBgSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
