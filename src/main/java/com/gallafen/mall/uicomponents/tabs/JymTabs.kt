/*
 * A horizontally scrolling tab strip that builds one custom-drawn child view per title inside a
 * single horizontal LinearLayout. setTabs rebuilds those children, and each click goes to
 * setSelectedIndex. That method restyles every child, calls the listener only when the index
 * actually changes, and scrolls the chosen tab toward the center. The TabMode read from XML
 * decides whether tabs share the width equally or wrap their text. setTabs reads selectedIndex, so
 * an index set before the titles marks the matching tab as selected from the start.
 */
package com.gallafen.mall.uicomponents.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.res.ColorRes2
import app.res.DimenRes
import app.res.StyleableRes

class JymTabs @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var tabMode: TabMode = TabMode.SCROLL
    private var selectedIndex: Int = 0
    private var tabSelectedListener: ((Int) -> Unit)? = null

    private val tabHeight = resources.getDimensionPixelSize(DimenRes.tab_height)
    private val textSize = resources.getDimensionPixelSize(DimenRes.tab_text_size).toFloat()
    private val indicatorThickness = resources.getDimensionPixelSize(DimenRes.tab_indicator_height)
    private val cornerRadius = resources.getDimensionPixelSize(DimenRes.tab_indicator_radius).toFloat()
    private val indicatorWidth = resources.getDimensionPixelSize(DimenRes.tab_indicator_width).toFloat()
    private val tabPadding = resources.getDimensionPixelSize(DimenRes.tab_padding)

    private val selectedTextColor = ContextCompat.getColor(context, ColorRes2.tab_text_selected)
    private val unselectedTextColor = ContextCompat.getColor(context, ColorRes2.tab_text_normal)
    private val indicatorColor = ContextCompat.getColor(context, ColorRes2.tab_indicator)
    private val dividerColor = ContextCompat.getColor(context, ColorRes2.tab_divider)

    private val tabContainer: LinearLayout

    init {
        isHorizontalScrollBarEnabled = false
        // Fill-viewport stretches the container to the visible width when the tabs are narrower,
        // so EQUAL weights have space to divide.
        isFillViewport = true
        tabContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tabHeight)
            gravity = Gravity.BOTTOM
        }
        addView(tabContainer)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, StyleableRes.JymTabs, defStyleAttr, 0)
            // Integers other than 0 or 1 fall back to SCROLL through fromValue.
            tabMode = TabMode.fromValue(a.getInt(StyleableRes.JymTabs_tabMode, 0))
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is always exactly tabHeight, whatever the parent offers; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY))
    }

    fun setSelectedIndex(index: Int) {
        // Re-selecting the current index is ignored once tabs exist. Indexes are not
        // range-checked: getChildAt returns null for an out-of-range index, so no child matches
        // and no scroll happens.
        if (index == selectedIndex && tabContainer.childCount > 0) return
        val old = selectedIndex
        selectedIndex = index

        for (i in 0 until tabContainer.childCount) {
            (tabContainer.getChildAt(i) as? TabItemView)?.setItemSelected(i == selectedIndex)
        }

        if (old != selectedIndex) onTabSelected(selectedIndex)
        // Centers the tab in the strip. For example, left 300, tab width 100 and strip width 400
        // give 300 - 150 = 150. Negative targets near the start are clamped to 0.
        tabContainer.getChildAt(selectedIndex)?.let { child ->
            val targetScroll = child.left - (width - child.width) / 2
            smoothScrollTo(targetScroll.coerceAtLeast(0), 0)
        }
    }

    fun setTabs(titles: List<String>) {
        // The listener is not called here. A new tab at the stored selectedIndex starts out
        // selected.
        tabContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tabItem = TabItemView(context, title, index == selectedIndex).apply {
                setOnClickListener { setSelectedIndex(index) }
            }
            // In EQUAL mode, width 0 with weight 1 splits the width evenly and the item gets an
            // EXACTLY spec. In SCROLL mode, WRAP_CONTENT lets the item size itself to its text.
            val params = if (tabMode == TabMode.EQUAL) {
                LinearLayout.LayoutParams(0, tabHeight, 1f)
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight)
            }
            tabContainer.addView(tabItem, params)
        }
    }

    /**
     * Inner so that it can read the strip's shared dimensions and colors instead of resolving them
     * again per tab.
     */
    inner class TabItemView(
        context: Context,
        private val title: String,
        private var selected: Boolean
    ) : View(context) {

        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = this@JymTabs.textSize
            textAlign = Paint.Align.CENTER
        }
        private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = indicatorColor
            style = Paint.Style.FILL
        }
        private val dividerPaint = Paint().apply {
            color = dividerColor
            strokeWidth = resources.displayMetrics.density // 1dp
        }
        private val indicatorRect = RectF()

        init {
            setPadding(tabPadding, 0, tabPadding, 0)
            updateTextStyle()
        }

        private fun updateTextStyle() {
            textPaint.color = if (selected) selectedTextColor else unselectedTextColor
            textPaint.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

        fun setItemSelected(sel: Boolean) {
            selected = sel
            updateTextStyle()
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // Centers the glyphs vertically, then lifts them by half the indicator thickness. For
            // example, height 48, ascent -30, descent 8 and thickness 4 give 24 + 11 - 2 = 33.
            val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f - indicatorThickness / 2f
            canvas.drawText(title, width / 2f, baseline, textPaint)

            if (selected) {
                // The indicator has a fixed width, is centered horizontally, and sits flush with
                // the bottom edge.
                val left = (width - indicatorWidth) / 2f
                val top = height - indicatorThickness.toFloat()
                indicatorRect.set(left, top, left + indicatorWidth, height.toFloat())
                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint)
            }

            // Drawn on every tab, selected or not, and after the indicator, so the one-pixel line
            // runs across the whole strip.
            canvas.drawLine(0f, height - 1f, width.toFloat(), height - 1f, dividerPaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Sizes the width from the title in the current typeface, so a bold selected title is
            // measured wider.
            val textWidth = textPaint.measureText(title).toInt() + paddingLeft + paddingRight
            val w = when (MeasureSpec.getMode(widthMeasureSpec)) {
                MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
                else -> textWidth
            }
            // The height ignores the spec and matches the strip's forced height.
            setMeasuredDimension(w, tabHeight)
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    fun setOnTabSelectedListener(listener: (Int) -> Unit) {
        tabSelectedListener = listener
    }

    /**
     * Does nothing when no listener is set.
     */
    private fun onTabSelected(index: Int) = tabSelectedListener?.invoke(index)

    enum class TabMode(val value: Int) {
        SCROLL(0),
        EQUAL(1);
        companion object {
            /**
             * Matches the XML integer against each constant's value, defaulting to SCROLL.
             */
            fun fromValue(value: Int) = values().find { it.value == value } ?: SCROLL
        }
    }
}
