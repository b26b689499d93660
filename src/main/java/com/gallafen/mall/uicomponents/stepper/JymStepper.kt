/*
 * A horizontal minus/value/plus control holding an integer bounded by min and max. Taps on the
 * buttons add or subtract step through the value setter. The setter clamps the number, shows it,
 * refreshes both buttons and calls the listener only when the number actually changes. Setting min
 * or max refreshes the buttons through updateState but does not reclamp the current value. The
 * child views are field initializers declared before init, so they exist when the setters called
 * in init touch them.
 */
package com.gallafen.mall.uicomponents.stepper

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.res.ColorRes
import app.res.DimensionRes
import app.res.StyleableRes

class JymStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    enum class StepperState(val value: Int) {
        DEFAULT(0), AT_MIN(1), AT_MAX(2);
        companion object
    }

    private val stepperHeight = resources.getDimensionPixelSize(DimensionRes.STEPPER_HEIGHT)
    private val btnSize = resources.getDimensionPixelSize(DimensionRes.STEPPER_BTN_SIZE)
    private val valueWidth = resources.getDimensionPixelSize(DimensionRes.STEPPER_VALUE_WIDTH)
    private val radius = resources.getDimensionPixelSize(DimensionRes.STEPPER_RADIUS).toFloat()
    /**
     * One dp in pixels, truncated by toInt: density 3 gives 3 px, density 1.5 gives 1 px.
     */
    private val borderWidthPx = (1 * resources.displayMetrics.density).toInt()

    private val colorBorder = ContextCompat.getColor(context, ColorRes.BORDER)
    private val colorTextPrimary = ContextCompat.getColor(context, ColorRes.TEXT_PRIMARY)
    private val colorTextDisabled = ContextCompat.getColor(context, ColorRes.TEXT_DISABLED)
    private val colorBgWhite = ContextCompat.getColor(context, ColorRes.BG_WHITE)

    var min = 1
        set(value) {
            field = value
            updateState()
        }
    var max = 99
        set(value) {
            field = value
            updateState()
        }
    var step = 1

    var value = 1
        set(newValue) {
            // coerceIn throws if min is greater than max, so the bounds must stay ordered. With
            // min 1, max 99 and step 5, a plus tap at 97 asks for 102, stores 99 and reports (97,
            // 99).
            val clamped = newValue.coerceIn(min, max)
            val old = field
            field = clamped
            valueView.text = clamped.toString()
            updateState()
            // A request that clamps back to the same number, such as plus at 99 with max 99,
            // leaves the listener silent.
            if (clamped != old) {
                onValueChangeListener?.invoke(old, clamped)
            }
        }

    private var onValueChangeListener: ((oldValue: Int, newValue: Int) -> Unit)? = null

    private val decreaseBtn = AppCompatTextView(context).apply {
        text = "−"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(colorTextPrimary)
        // Goes through the value setter, so the result is clamped and the listener may fire.
        setOnClickListener { value -= step }
    }

    private val valueView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(colorTextPrimary)
    }

    private val increaseBtn = AppCompatTextView(context).apply {
        text = "+"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(colorTextPrimary)
        setOnClickListener { value += step }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, StyleableRes.JymStepper, defStyleAttr, 0)
            min = ta.getInt(StyleableRes.JymStepper_stepperMin, 1)
            max = ta.getInt(StyleableRes.JymStepper_stepperMax, 99)
            step = ta.getInt(StyleableRes.JymStepper_stepperStep, 1)
            // Assigned after both bounds so the clamp uses the XML min and max; a missing
            // attribute gives 1 before clamping.
            value = ta.getInt(StyleableRes.JymStepper_stepperValue, 1)
            ta.recycle()
        }

        // Without attributes the value starts at min; this also writes the first text into
        // valueView, which has none until the setter runs.
        if (attrs == null) {
            value = min
        }

        buildLayout()
    }

    private fun buildLayout() {
        removeAllViews()

        // Decrease button: fixed square size
        addView(decreaseBtn, LinearLayout.LayoutParams(btnSize, btnSize))

        // Value display: fixed width, button height
        addView(valueView, LinearLayout.LayoutParams(valueWidth, btnSize))

        // Increase button: fixed square size
        addView(increaseBtn, LinearLayout.LayoutParams(btnSize, btnSize))
    }

    private fun updateState() {
        // Min is checked first, so when min equals max the state is AT_MIN and only the decrease
        // button is disabled.
        val currentState = when {
            value <= min -> StepperState.AT_MIN
            value >= max -> StepperState.AT_MAX
            else -> StepperState.DEFAULT
        }

        // Update decrease button appearance and state
        decreaseBtn.apply {
            background = GradientDrawable().apply {
                cornerRadius = radius
                setStroke(borderWidthPx, colorBorder)
                setColor(colorBgWhite)
            }
            // Disabled at the lower bound, so with value 1 and min 1 a minus tap never reaches the
            // setter.
            isEnabled = currentState != StepperState.AT_MIN
            isClickable = currentState != StepperState.AT_MIN
            setTextColor(if (currentState == StepperState.AT_MIN) colorTextDisabled else colorTextPrimary)
        }

        // Update increase button appearance and state
        increaseBtn.apply {
            background = GradientDrawable().apply {
                cornerRadius = radius
                setStroke(borderWidthPx, colorBorder)
                setColor(colorBgWhite)
            }
            isEnabled = currentState != StepperState.AT_MAX
            isClickable = currentState != StepperState.AT_MAX
            setTextColor(if (currentState == StepperState.AT_MAX) colorTextDisabled else colorTextPrimary)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height request is replaced with an exact stepperHeight, while the width
        // request passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(stepperHeight, MeasureSpec.EXACTLY))
    }

    /**
     * Only one listener is kept, and a later call replaces it. It receives the old value first,
     * then the new one.
     */
    fun setOnValueChangeListener(listener: (Int, Int) -> Unit) {
        onValueChangeListener = listener
    }
}
