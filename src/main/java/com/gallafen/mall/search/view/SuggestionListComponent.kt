/*
 * Rebuilds a vertical list of tappable text rows from scratch on each showSuggestions call. In
 * each row, the first case-insensitive match of the typed keyword is coloured orange. The click
 * handler reads onItemClick when tapped, so a listener set after the rows exist still gets the
 * taps.
 */
package com.gallafen.mall.search.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.mall.search.model.SuggestionItem
import com.gallafen.mall.ui.dpToPx

/**
 * The search suggestions under the search bar: one row a suggestion (its word, else its keyword),
 * the typed keyword marked in each; a tap hands the suggestion to the listener.
 */
class SuggestionListComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var onItemClick: ((SuggestionItem) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnItemClickListener(listener: (SuggestionItem) -> Unit) {
        onItemClick = listener
    }

    fun showSuggestions(keyword: String, suggestions: List<SuggestionItem>?) {
        // Old rows go first, so a null or empty list leaves the component empty.
        removeAllViews()
        suggestions?.forEach { item ->
            val text = item.word ?: item.keyword ?: return@forEach
            val label = SpannableString(text)
            // An empty keyword would match at index 0, so it is skipped to avoid an empty span.
            // For example, keyword "ab" in "xABy" gives start 1 and highlights "AB".
            val start = if (keyword.isEmpty()) -1 else text.indexOf(keyword, ignoreCase = true)
            if (start >= 0) {
                label.setSpan(ForegroundColorSpan(HIGHLIGHT), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            addView(TextView(context).apply {
                this.text = label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER_VERTICAL
                minHeight = dpToPx(44)
                setPadding(dpToPx(16), 0, dpToPx(16), 0)
                setOnClickListener { onItemClick?.invoke(item) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private companion object {
        val HIGHLIGHT = Color.parseColor("#FF6A00")
    }
}
