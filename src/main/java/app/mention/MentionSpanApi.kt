package app.mention

import android.graphics.Color
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.gallafen.mall.im.ColorRes2
import com.r2.diablo.base.DiablobaseApp
import mention.DialogLayout

/**
 * A mention in the chat input: one piece of text (a [DialogLayout]) that can show a background
 * highlight over itself while it is marked shown.
 */
interface MentionSpanApi : DialogLayout {

    fun setShow(show: Boolean)

    fun isShow(): Boolean

    fun getBgSpan(): BackgroundColorSpan?

    /** The highlight: the mention's text colour, faint. */
    fun generateBgSpan(): BackgroundColorSpan {
        val context = DiablobaseApp.getInstance().application
        val color = ResourcesCompat.getColor(context.resources, ColorRes2.mentionTextColor, context.theme)
        return BackgroundColorSpan(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)))
    }

    /**
     * Puts the highlight over the mention in [spannable] while it is shown and takes it off
     * otherwise; a mention no longer in the text is left alone.
     */
    fun applyTo(spannable: Spannable) {
        val start = spannable.getSpanStart(this)
        val end = spannable.getSpanEnd(this)
        if (start < 0 || end <= start) {
            return
        }
        spannable.getSpans(start, end, BackgroundColorSpan::class.java)
            .filter { spannable.getSpanStart(it) >= start && spannable.getSpanEnd(it) <= end }
            .forEach { spannable.removeSpan(it) }
        if (isShow()) {
            spannable.setSpan(getBgSpan() ?: generateBgSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
