/*
 * A text view styled as a button from three settings: a colour role, a fill mode and a size. The
 * constructor reads them from XML attributes, falling back to PRIMARY, SOLID and MIDDLE.
 * applyStyle then derives the height, padding, text size, text colour, a rounded background
 * drawable and the enabled state from them. Each setter changes one setting and reruns all of
 * applyStyle.
 */
package com.gallafen.mall.uicomponents.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import uires.ColorRes2
import app.res.DrawableIds
import app.res.StyleableRes

class JymButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * These defaults apply when attrs is null; when attrs is given, the init block overwrites all
     * three.
     */
    private var buttonColor: ButtonColor = ButtonColor.PRIMARY
    private var buttonFill: ButtonFill = ButtonFill.SOLID
    private var buttonSize: ButtonSize = ButtonSize.MIDDLE

    // 颜色定义
    private val colorPrimary = ContextCompat.getColor(context, ColorRes2.colorPrimary)
    /**
     * The colour fields are declared above the init block, so they are resolved before applyStyle
     * reads them; a colour declared below init would still be 0 during the first styling.
     */
    private val colorBgDefault = ContextCompat.getColor(context, ColorRes2.colorBgDefault)
    private val colorTextPrimary = ContextCompat.getColor(context, ColorRes2.colorTextPrimary)
    private val colorBorderDefault = ContextCompat.getColor(context, ColorRes2.colorBorderDefault)
    private val colorDisableBg = ContextCompat.getColor(context, ColorRes2.colorDisableBg)
    private val colorTextDisabled = ContextCompat.getColor(context, ColorRes2.colorTextDisabled)

    init {
        // 默认居中
        gravity = Gravity.CENTER

        attrs?.let {
            // defStyleAttr is passed on so a theme attribute can supply defaults; the final 0
            // means there is no fallback style resource.
            val ta = context.obtainStyledAttributes(it, StyleableRes.JymButton, defStyleAttr, 0)
            // Unknown integers fall back through fromValue; for example, a buttonColor of 9
            // becomes PRIMARY.
            buttonColor = ButtonColor.fromValue(ta.getInt(StyleableRes.JymButton_buttonColor, ButtonColor.PRIMARY.value))
            buttonFill = ButtonFill.fromValue(ta.getInt(StyleableRes.JymButton_buttonFill, ButtonFill.SOLID.value))
            buttonSize = ButtonSize.fromValue(ta.getInt(StyleableRes.JymButton_buttonSize, ButtonSize.MIDDLE.value))

            // Text is replaced only when buttonText is set, so any text already applied by the
            // superclass constructor otherwise remains.
            val textString = ta.getString(StyleableRes.JymButton_buttonText)
            if (textString != null) {
                text = textString
            }
            // The TypedArray is recycled after the last read and must not be used after this line.
            ta.recycle()
        }

        applyStyle()
    }

    /**
     * Each step reads only the current fields, so rerunning this after any setter fully restyles
     * the button.
     */
    private fun applyStyle() {
        applySize()
        applyColorAndFill()
        applyDisableState()
    }

    private fun applySize() {
        val height: Int
        val paddingHorizontal: Int
        val textSizeSp: Float

        // The when covers every ButtonSize, so all three vals are definitely assigned; adding a
        // size constant requires a new branch here.
        when (buttonSize) {
            ButtonSize.MIDDLE -> {
                height = resources.getDimensionPixelSize(DrawableIds.buttonHeightMiddle)
                paddingHorizontal = resources.getDimensionPixelSize(DrawableIds.buttonPaddingMiddle)
                textSizeSp = 14f
            }
            ButtonSize.SMALL -> {
                height = resources.getDimensionPixelSize(DrawableIds.buttonHeightSmall)
                paddingHorizontal = resources.getDimensionPixelSize(DrawableIds.buttonPaddingSmall)
                textSizeSp = 12f
            }
            ButtonSize.MINI -> {
                height = resources.getDimensionPixelSize(DrawableIds.buttonHeightMini)
                paddingHorizontal = resources.getDimensionPixelSize(DrawableIds.buttonPaddingMini)
                textSizeSp = 11f
            }
            ButtonSize.TINY -> {
                height = resources.getDimensionPixelSize(DrawableIds.buttonHeightTiny)
                paddingHorizontal = resources.getDimensionPixelSize(DrawableIds.buttonPaddingTiny)
                textSizeSp = 10f
            }
        }

        // Setting both the minimum height and the height fixes the view at this size; for example,
        // SMALL uses buttonHeightSmall with 12sp text.
        minimumHeight = height
        setHeight(height)

        // Vertical padding is zero, so the CENTER gravity set in init centres the text within the
        // fixed height.
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
    }

    private fun applyColorAndFill() {
        var backgroundColor: Int
        var textColor: Int
        // borderColor, showBackground and showBorder keep these defaults unless a branch changes
        // them; the SOLID branches rely on this to get a filled shape without a border.
        var borderColor: Int = Color.TRANSPARENT
        var showBackground = true
        var showBorder = false

        when (buttonColor) {
            ButtonColor.PRIMARY -> {
                when (buttonFill) {
                    ButtonFill.SOLID -> {
                        backgroundColor = colorPrimary
                        textColor = Color.WHITE
                    }
                    ButtonFill.OUTLINE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorPrimary
                        borderColor = colorPrimary
                        // An outline still builds a drawable with a transparent fill so that the
                        // stroke has something to draw on.
                        showBackground = true
                        showBorder = true
                    }
                    ButtonFill.NONE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorPrimary
                        showBackground = false
                    }
                }
            }
            ButtonColor.DEFAULT -> {
                 when (buttonFill) {
                    ButtonFill.SOLID -> {
                        backgroundColor = colorBgDefault
                        textColor = colorTextPrimary
                    }
                    ButtonFill.OUTLINE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorTextPrimary
                        borderColor = colorBorderDefault
                        showBorder = true
                    }
                     ButtonFill.NONE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorTextPrimary
                        showBackground = false
                    }
                }
            }
            // DISABLE only picks colours here; applyDisableState separately turns off enabled and
            // clickable for it.
            ButtonColor.DISABLE -> {
                 when (buttonFill) {
                    ButtonFill.SOLID -> {
                        backgroundColor = colorDisableBg
                        textColor = Color.WHITE
                    }
                     ButtonFill.OUTLINE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorTextDisabled
                        borderColor = colorBorderDefault
                        showBorder = true
                    }
                    ButtonFill.NONE -> {
                        backgroundColor = Color.TRANSPARENT
                        textColor = colorTextDisabled
                        showBackground = false
                    }
                }
            }
        }

        setTextColor(textColor)

        // Only NONE reaches this branch, since NONE never sets showBorder; for example, PRIMARY
        // with NONE gives plain primary-coloured text on no background.
        if (!showBackground && !showBorder) {
            background = null
        } else {
            val gd = GradientDrawable().apply {
                // The corner radius and stroke width come from dimension resources in pixels; the
                // stroke is added only for OUTLINE.
                cornerRadius = resources.getDimensionPixelSize(DrawableIds.buttonCornerRadius).toFloat()
                setColor(backgroundColor)
                if (showBorder) {
                    setStroke(resources.getDimensionPixelSize(DrawableIds.buttonStrokeWidth), borderColor)
                }
            }
            // A new drawable is built on every call and replaces any background set from XML or
            // code.
            background = gd
        }
    }

    /**
     * Only the DISABLE colour disables the view; switching to another colour through
     * setButtonColor enables it again.
     */
    private fun applyDisableState() {
        if (buttonColor == ButtonColor.DISABLE) {
            isEnabled = false
            isClickable = false
        } else {
            isEnabled = true
            isClickable = true
        }
    }

    /**
     * Each setter restyles at once, so calling several in a row reruns applyStyle each time.
     */
    fun setButtonColor(color: ButtonColor) {
        buttonColor = color
        applyStyle()
    }

    fun setButtonFill(fill: ButtonFill) {
        buttonFill = fill
        applyStyle()
    }

    fun setButtonSize(size: ButtonSize) {
        buttonSize = size
        applyStyle()
    }

    /**
     * value is the integer stored by the XML attribute; fromValue maps it back to a constant.
     */
    enum class ButtonColor(val value: Int) {
        PRIMARY(0),
        DEFAULT(1),
        DISABLE(2);

        companion object {
            fun fromValue(value: Int): ButtonColor {
                // Searches the constants in turn; a value with no match returns PRIMARY instead of
                // throwing.
                return values().find { it.value == value } ?: PRIMARY
            }
        }
    }

    enum class ButtonFill(val value: Int) {
        SOLID(0),
        OUTLINE(1),
        NONE(2);

        companion object {
            fun fromValue(value: Int): ButtonFill {
                return values().find { it.value == value } ?: SOLID
            }
        }
    }

    enum class ButtonSize(val value: Int) {
        MIDDLE(0),
        SMALL(1),
        MINI(2),
        TINY(3);

        companion object {
            fun fromValue(value: Int): ButtonSize {
                return values().find { it.value == value } ?: MIDDLE
            }
        }
    }
}
