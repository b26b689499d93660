/*
 * A text-view chip with three looks (default, active or disabled), chosen by a single state value.
 * The state comes from the XML attribute at inflation or later from setState. Either way,
 * applyStyle turns it into a background, text color, typeface and enabled/clickable flags. Sizes
 * and colors are read from resources once when the view is built, so applyStyle only reads those
 * cached fields.
 */
package com.gallafen.mall.uicomponents.selector

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.res.ColorRes
import app.res.DimensionRes
import app.res.StyleableRes

class JymSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class SelectorState(val value: Int) {
        DEFAULT(0), ACTIVE(1), DISABLED(2);
        companion object {
            /**
             * Maps the integer stored in XML back to a state; any number not listed, such as 5 or
             * -1, falls back to DEFAULT instead of failing.
             */
            fun fromValue(value: Int): SelectorState =
                values().firstOrNull { it.value == value } ?: DEFAULT
        }
    }

    private var selectorState = SelectorState.DEFAULT

    private val selectorWidth = resources.getDimensionPixelSize(DimensionRes.SELECTOR_WIDTH)
    private val selectorHeight = resources.getDimensionPixelSize(DimensionRes.SELECTOR_HEIGHT)
    private val selectorRadius = resources.getDimensionPixelSize(DimensionRes.SELECTOR_RADIUS).toFloat()
    private val selectorTextSize = resources.getDimensionPixelSize(DimensionRes.SELECTOR_TEXT_SIZE).toFloat()
    private val borderWidth = resources.getDimensionPixelSize(DimensionRes.SELECTOR_BORDER_WIDTH)

    private val colorBgSecondary = ContextCompat.getColor(context, ColorRes.BG_SECONDARY)
    private val colorBorder = ContextCompat.getColor(context, ColorRes.BORDER)
    private val colorTextPrimary = ContextCompat.getColor(context, ColorRes.TEXT_PRIMARY)
    private val colorPrimary = ContextCompat.getColor(context, ColorRes.PRIMARY)
    private val colorPrimaryText = ContextCompat.getColor(context, ColorRes.PRIMARY_TEXT)
    private val colorActiveBg = ContextCompat.getColor(context, ColorRes.BG_PRIMARY_ACTIVE)
    private val colorBgCard = ContextCompat.getColor(context, ColorRes.BG_CARD)
    private val colorTextDisabled = ContextCompat.getColor(context, ColorRes.TEXT_DISABLED)

    init {
        // Base style: centered text, minimum dimensions
        gravity = Gravity.CENTER
        // The dimension is already in pixels, so the unit is PX to keep it from being scaled again
        // as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selectorTextSize)
        minimumWidth = selectorWidth
        minimumHeight = selectorHeight
        // TextView.setHeight fixes the height exactly, so the selector height becomes the view's
        // only height, not just a minimum.
        height = selectorHeight

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, StyleableRes.JymSelector, defStyleAttr, 0)
            // A missing attribute reads as 0, which is DEFAULT.
            selectorState = SelectorState.fromValue(ta.getInt(StyleableRes.JymSelector_selectorState, 0))
            // Text is replaced only when the label attribute is present, so text from
            // android:text, applied by the superclass constructor, stays otherwise.
            ta.getString(StyleableRes.JymSelector_selectorLabel)?.let { label -> text = label }
            ta.recycle()
        }

        applyStyle()
    }

    /**
     * Builds a fresh rounded drawable on every call, then sets the colors and flags for the
     * current state. It must rerun after each state change, which setState and the init block do.
     */
    private fun applyStyle() {
        val bg = GradientDrawable().apply {
            cornerRadius = selectorRadius
        }

        when (selectorState) {
            SelectorState.ACTIVE -> {
                bg.setColor(colorActiveBg)
                bg.setStroke(borderWidth, colorPrimary)
                setTextColor(colorPrimaryText)
                typeface = Typeface.DEFAULT_BOLD
                isEnabled = true
                isClickable = true
            }
            SelectorState.DISABLED -> {
                bg.setColor(colorBgCard)
                bg.setStroke(0, Color.TRANSPARENT)
                setTextColor(colorTextDisabled)
                typeface = Typeface.DEFAULT
                // Disabled also turns off clickability, so the view ignores taps even if a click
                // listener was attached.
                isEnabled = false
                isClickable = false
            }
            else -> {
                // DEFAULT
                bg.setColor(colorBgSecondary)
                bg.setStroke(0, Color.TRANSPARENT)
                setTextColor(colorTextPrimary)
                typeface = Typeface.DEFAULT
                isEnabled = true
                isClickable = true
            }
        }
        background = bg
    }

    fun setState(state: SelectorState) {
        selectorState = state
        applyStyle()
    }

    /**
     * True only in ACTIVE; DEFAULT and DISABLED both count as not selected.
     */
    fun isItemSelected(): Boolean = selectorState == SelectorState.ACTIVE
}
