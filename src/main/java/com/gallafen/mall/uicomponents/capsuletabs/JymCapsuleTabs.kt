/*
 * Shows a horizontally scrolling row of fixed-size text tabs, one of which is marked as selected.
 * The tabs live in a single LinearLayout held by the scroll view. setItems rebuilds them, and a
 * tap on a tab goes through setSelectedIndex, which restyles every tab and then tells the
 * listener. updateItemStyle reads two pieces of shared state, capsuleType and selectedIndex, so
 * changing either one only shows after the tabs are restyled. capsuleType comes from the XML
 * attribute at inflation or from setCapsuleType.
 */
package com.gallafen.mall.uicomponents.capsuletabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res.Colors
import app.res.Dimens
import app.res.Styleables

class JymCapsuleTabs @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    enum class CapsuleType(val value: Int) {
        CAPSULE(0),
        FILL(1),
        NONE(2);

        companion object {
            fun fromValue(value: Int): CapsuleType {
                // Any value that matches no entry falls back to CAPSULE, so an attribute value of
                // 5 gives CAPSULE.
                return entries.find { it.value == value } ?: CAPSULE
            }
        }
    }

    /**
     * Sizes are read once, as whole pixels, when the view is built and are not read again later.
     */
    private val itemWidth = resources.getDimensionPixelSize(Dimens.capsule_tabs_item_width)
    private val itemHeight = resources.getDimensionPixelSize(Dimens.capsule_tabs_item_height)
    private val textSize = resources.getDimensionPixelSize(Dimens.capsule_tabs_text_size).toFloat()
    private val cornerRadius = resources.getDimensionPixelSize(Dimens.capsule_radius_pill).toFloat()
    private val itemMargin = resources.getDimensionPixelSize(Dimens.capsule_tabs_item_margin)
    private val padding = resources.getDimensionPixelSize(Dimens.common_spacing_md)

    /**
     * Colors are taken from the construction context once, so later theme changes do not reach
     * tabs that already exist.
     */
    private val activeColor = ContextCompat.getColor(context, Colors.color_primary_main)
    private val borderColor = ContextCompat.getColor(context, Colors.color_primary_light)
    private val accentColor = ContextCompat.getColor(context, Colors.color_primary_subtle)
    private val inactiveFillColor = ContextCompat.getColor(context, Colors.capsule_tabs_bg_inactive)
    private val disabledColor = ContextCompat.getColor(context, Colors.color_gray_400)
    private val inactiveTextColor = ContextCompat.getColor(context, Colors.capsule_tabs_text_inactive)
    private val activeTextColor = ContextCompat.getColor(context, Colors.common_text_inverse)
    private val hintColor = ContextCompat.getColor(context, Colors.common_text_secondary)
    private val backgroundColor = ContextCompat.getColor(context, Colors.capsule_tabs_bg)

    private var capsuleType = CapsuleType.CAPSULE
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    /**
     * This container is the scroll view's only child. Its WRAP_CONTENT width lets it grow wider
     * than the viewport, and that extra width is what scrolls.
     */
    private val tabContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_VERTICAL
    }

    init {
        isHorizontalScrollBarEnabled = false
        clipToPadding = false

        addView(tabContainer)

        // The style attribute is read only when the view is inflated with attributes. A missing
        // value reads as 0, which means CAPSULE.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, Styleables.CapsuleTabs, defStyleAttr, 0)
            capsuleType = CapsuleType.fromValue(
                typedArray.getInt(Styleables.CapsuleTabs_capsuleType, 0)
            )
            typedArray.recycle()
        }
    }

    private fun createTabView(title: String, isSelected: Boolean): AppCompatTextView {
        return AppCompatTextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@JymCapsuleTabs.textSize)
            updateItemStyle(this, isSelected)
        }
    }

    /**
     * Each call builds a new GradientDrawable and replaces the tab's background. CAPSULE fills
     * both states and tells them apart by fill color. FILL leaves unselected tabs transparent.
     * NONE fills neither state and marks the selected tab only with activeColor text in bold.
     */
    private fun updateItemStyle(textView: AppCompatTextView, isSelected: Boolean) {
        when (capsuleType) {
            CapsuleType.CAPSULE -> {
                val drawable = GradientDrawable().apply {
                    this.cornerRadius = this@JymCapsuleTabs.cornerRadius
                    if (isSelected) {
                        setColor(activeColor)
                        setStroke(0, 0)  // No border when selected
                    } else {
                        setColor(inactiveFillColor)
                        setStroke(0, 0)  // No border
                    }
                }
                textView.background = drawable
                textView.setTextColor(if (isSelected) activeTextColor else inactiveTextColor)
                textView.setTypeface(Typeface.DEFAULT)
            }

            CapsuleType.FILL -> {
                val drawable = GradientDrawable().apply {
                    this.cornerRadius = this@JymCapsuleTabs.cornerRadius
                    if (isSelected) {
                        setColor(activeColor)
                    } else {
                        setColor(Color.TRANSPARENT)  // No fill when not selected
                    }
                }
                textView.background = drawable
                textView.setTextColor(if (isSelected) activeTextColor else inactiveTextColor)
                textView.setTypeface(Typeface.DEFAULT)
            }

            CapsuleType.NONE -> {
                // No background in NONE mode
                val drawable = GradientDrawable().apply {
                    this.cornerRadius = this@JymCapsuleTabs.cornerRadius
                    setColor(Color.TRANSPARENT)
                }
                textView.background = drawable
                val textColor = if (isSelected) activeColor else inactiveTextColor
                val typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                textView.setTextColor(textColor)
                textView.setTypeface(typeface)
            }
        }
    }

    /**
     * Clears all tabs and builds new ones, marking the tab at the current selectedIndex. The index
     * is not reset here and the listener is not called. If selectedIndex is 4 and only 3 items are
     * passed, no tab shows as selected.
     */
    fun setItems(items: List<String>) {
        tabContainer.removeAllViews()

        items.forEachIndexed { index, item ->
            val itemView = createTabView(item, index == selectedIndex)
            itemView.setOnClickListener { setSelectedIndex(index) }

            val layoutParams = LinearLayout.LayoutParams(
                itemWidth,
                itemHeight
            ).apply {
                // Margins go only between tabs. For 3 tabs the row is 3×itemWidth + 2×itemMargin
                // wide.
                if (index > 0) {
                    marginStart = itemMargin
                }
            }

            tabContainer.addView(itemView, layoutParams)
        }
    }

    /**
     * Starts at 0, so the first tab is selected at first. No range check is done against the tab
     * count.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        // Asking again for the index that is already selected does nothing while tabs exist. With
        // no tabs, the index is still stored: setSelectedIndex(2) from 0 stores 2 and notifies the
        // listener with 2.
        if (index != selectedIndex || tabContainer.childCount == 0) {
            val oldIndex = selectedIndex
            selectedIndex = index
            for (i in 0 until tabContainer.childCount) {
                val view = tabContainer.getChildAt(i)
                if (view is AppCompatTextView) {
                    updateItemStyle(view, i == selectedIndex)
                }
            }
            // The listener fires only when the index really changed, so a call that only restyles
            // tabs stays silent.
            if (oldIndex != selectedIndex) {
                onItemSelectedListener?.invoke(selectedIndex)
            }
        }
    }

    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    fun setOnItemSelectedListener(listener: (Int) -> Unit) {
        onItemSelectedListener = listener
    }

    /**
     * Restyles the existing tabs in place without rebuilding them, and does not notify the
     * listener.
     */
    fun setCapsuleType(type: CapsuleType) {
        capsuleType = type
        // Update all existing views when type changes
        for (i in 0 until tabContainer.childCount) {
            val view = tabContainer.getChildAt(i)
            if (view is AppCompatTextView) {
                updateItemStyle(view, i == selectedIndex)
            }
        }
    }
}
