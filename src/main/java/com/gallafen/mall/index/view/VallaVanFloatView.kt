/*
 * Floating coupon bar that renders a VallaVanUiModel. bind stores the model, renders its HTML
 * content with bold runs recoloured, and hides the countdown. updateCountdown then shows or hides
 * the countdown text, and clear resets everything. Action and close taps are wired once in init
 * and forward to lambdas set through the two setter methods. An action tap fires only while a
 * model is bound.
 */
package com.gallafen.mall.index.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import vallavan.VallaVanUiModel
import res.ColorRes2
import res.IdRes2
import res.LayoutRes2

class VallaVanFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val contentView: AppCompatTextView
    private val actionView: LinearLayout
    private val countdownView: AppCompatTextView
    private val closeView: View
    /**
     * Currently bound model; null before bind and after clear, which turns action taps into
     * no-ops.
     */
    private var coupon: VallaVanUiModel? = null
    private var onActionClick: ((VallaVanUiModel) -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(LayoutRes2.vallaVanFloat, this, true)
        contentView = findViewById(IdRes2.vallaVanContent)
        actionView = findViewById(IdRes2.vallaVanAction)
        countdownView = findViewById(IdRes2.vallaVanCountdown)
        closeView = findViewById(IdRes2.vallaVanClose)

        actionView.setOnClickListener {
            // The listener is read at tap time, so registering it after bind is enough.
            coupon?.let { onActionClick?.invoke(it) }
        }
        closeView.setOnClickListener {
            onCloseClick?.invoke()
        }
    }

    /**
     * Parses content as compact-mode HTML and adds the highlight colour over every span whose
     * style includes bold, so "<b>50%</b> off" colours "50%". Any exception returns the raw string
     * with its markup visible.
     */
    private fun buildStyledContent(content: String): CharSequence {
        return try {
            val spanned = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            val spannable = SpannableStringBuilder(spanned)
            // 加粗文本高亮显示
            spannable.getSpans(0, spannable.length, StyleSpan::class.java)
                .filter { it.style and Typeface.BOLD != 0 }
                .forEach {
                    spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, ColorRes2.vallaVanHighlight)),
                        spannable.getSpanStart(it),
                        spannable.getSpanEnd(it),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            spannable
        } catch (e: Throwable) {
            content
        }
    }

    fun bind(model: VallaVanUiModel) {
        coupon = model
        contentView.text = buildStyledContent(model.content)
        // Resets the countdown so a value left from an earlier model does not stay on screen.
        updateCountdown(null)
    }

    fun clear() {
        coupon = null
        contentView.text = null
        updateCountdown(null)
    }

    fun updateCountdown(countdown: String?) {
        countdownView.text = countdown.orEmpty()
        // Null and "" both hide the view; the text is set to "" first, so the hidden view holds no
        // stale value.
        countdownView.visibility = if (countdown.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setOnActionClickListener(listener: (VallaVanUiModel) -> Unit) {
        onActionClick = listener
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        onCloseClick = listener
    }
}
