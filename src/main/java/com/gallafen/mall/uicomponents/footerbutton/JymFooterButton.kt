/*
 * A horizontal footer bar that builds its child views for one of four modes and draws a divider
 * line along its top edge. The constructor reads the mode and texts from XML attributes, then
 * buildLayout clears and recreates the children. setType, setLeftText and setMoreActions rebuild
 * the tree, while the two text setters only patch the button they hold a reference to. Click
 * listeners are kept in fields and read at click time, so they can be set before or after a
 * rebuild.
 */
package com.gallafen.mall.uicomponents.footerbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.res.ColorRes2
import res.DimenRes
import app.res.StyleableRes
import com.gallafen.mall.uicomponents.button.JymButton
import kotlin.jvm.JvmOverloads

/**
 * 底部按钮组件
 *
 * 顶部绘制一条分割线，支持四种模式：
 *
 * - [FooterType.SINGLE]：单按钮（主按钮占满全宽）
 * - [FooterType.DOUBLE]：双按钮（次要按钮 + 主按钮 1:1 均分）
 * - [FooterType.TRIPLE]：三按钮模式（左文字如"已选 N" + 右侧次要按钮与主按钮）
 * - [FooterType.MORE]：更多按钮模式（左文字 + 一个或多个操作按钮）
 */
class JymFooterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    // Footer 类型，value 对应 XML 属性取值，未知取值回退为 DOUBLE
    enum class FooterType(val value: Int) {
        DOUBLE(0), SINGLE(1), TRIPLE(2), MORE(3);

        companion object {
            /**
             * Linear search over the entries; any unmatched value, e.g. 5, falls back to DOUBLE.
             */
            fun fromValue(value: Int): FooterType = values().firstOrNull { it.value == value } ?: DOUBLE
        }
    }

    private var footerType: FooterType = FooterType.DOUBLE
    private var primaryText: String = "确定"
    private var secondaryText: String = "取消"
    private var leftText: String = ""
    /**
     * When empty, MORE mode builds two default actions from secondaryText and primaryText instead.
     */
    private var moreActions: List<FooterAction> = emptyList()

    /**
     * Each button's click lambda reads these fields when clicked, so replacing a listener takes
     * effect without rebuilding.
     */
    private var onPrimaryClickListener: (() -> Unit)? = null
    private var onSecondaryClickListener: (() -> Unit)? = null
    private var onLeftClickListener: (() -> Unit)? = null

    /**
     * Point into the current child tree so the text setters can update a button in place; SINGLE
     * sets secondaryButton to null, and so can MORE.
     */
    private var primaryButton: JymButton? = null
    private var secondaryButton: JymButton? = null

    private val footerHeight = resources.getDimensionPixelSize(DimenRes.footer_button_height)
    private val paddingH = resources.getDimensionPixelSize(DimenRes.footer_button_padding_horizontal)
    private val paddingV = resources.getDimensionPixelSize(DimenRes.footer_button_padding_vertical)
    private val btnSpacing = resources.getDimensionPixelSize(DimenRes.footer_button_spacing)
    private val colorDivider: Int = ContextCompat.getColor(context, ColorRes2.color_divider)
    private val colorBgWhite: Int = ContextCompat.getColor(context, ColorRes2.color_bg_white)
    private val colorText1: Int = ContextCompat.getColor(context, ColorRes2.color_text_1)
    private val colorTextPrimary: Int = ContextCompat.getColor(context, ColorRes2.color_text_primary)

    private val dividerPaint: Paint = Paint().apply {
        color = colorDivider
        // The stroke width equals the display density, so the line is 1dp thick; e.g. density 3.0
        // gives a 3px line.
        strokeWidth = resources.displayMetrics.density
    }

    /** TRIPLE/MORE 模式左侧文字 */
    private fun addLeft(text: String, colorInt: Int, sizeSp: Float, bold: Boolean) {
        val leftView = AppCompatTextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(colorInt)
            if (bold) typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
            // Uses the same read-at-click-time pattern as the buttons, so the left listener can be
            // set after the view exists.
            setOnClickListener { onLeftClickListener?.invoke() }
        }
        addView(leftView, wrapLp())
    }

    /** 等分布局子按钮（DOUBLE） */
    private fun equalLp() = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
    /** 自然宽度子按钮（TRIPLE/MORE） */
    private fun wrapLp() = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(paddingH, paddingV, paddingH, paddingV)
        setBackgroundColor(colorBgWhite)
        // ViewGroups skip onDraw by default; clearing this flag lets the divider in onDraw be
        // drawn.
        setWillNotDraw(false)
        minimumHeight = footerHeight

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableRes.JymFooterButton, defStyleAttr, 0)
            // A missing footerType attribute reads as 0, which maps to DOUBLE.
            footerType = FooterType.fromValue(a.getInt(StyleableRes.JymFooterButton_footerType, 0))
            a.getString(StyleableRes.JymFooterButton_primaryText)?.let { primaryText = it }
            a.getString(StyleableRes.JymFooterButton_secondaryText)?.let { secondaryText = it }
            a.getString(StyleableRes.JymFooterButton_leftText)?.let { leftText = it }
            // The TypedArray is recycled only after all four attributes are read.
            a.recycle()
        }
        // Runs after the attributes are read, so the first tree reflects the XML mode and texts.
        buildLayout()
    }

    /** 按当前 footerType 重建子 View 树 */
    private fun buildLayout() {
        // Each rebuild starts from an empty tree; the old buttons are detached, and their
        // references are overwritten below.
        removeAllViews()
        when (footerType) {
            FooterType.SINGLE -> {
                secondaryButton = null
                primaryButton = makeButton(primaryText, JymButton.ButtonColor.PRIMARY, JymButton.ButtonFill.SOLID, JymButton.ButtonSize.MIDDLE) { onPrimaryClickListener?.invoke() }
                addView(primaryButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            FooterType.DOUBLE -> {
                secondaryButton = makeButton(secondaryText, JymButton.ButtonColor.PRIMARY, JymButton.ButtonFill.OUTLINE, JymButton.ButtonSize.MIDDLE) { onSecondaryClickListener?.invoke() }
                addView(secondaryButton, equalLp())
                // A fixed-width, zero-height spacer that puts btnSpacing pixels between the two
                // buttons.
                addView(View(context), LayoutParams(btnSpacing, 0))
                primaryButton = makeButton(primaryText, JymButton.ButtonColor.PRIMARY, JymButton.ButtonFill.SOLID, JymButton.ButtonSize.MIDDLE) { onPrimaryClickListener?.invoke() }
                addView(primaryButton, equalLp())
            }
            FooterType.TRIPLE -> {
                val left = leftText
                // An empty left text shows the placeholder instead, and it is bold 16sp in the
                // primary text color.
                addLeft(if (left.isEmpty()) "已选 0" else left, colorTextPrimary, 16f, bold = true)
                addFlexSpace()
                secondaryButton = makeButton(secondaryText, JymButton.ButtonColor.DEFAULT, JymButton.ButtonFill.OUTLINE, JymButton.ButtonSize.MIDDLE) { onSecondaryClickListener?.invoke() }
                addView(secondaryButton, wrapLp())
                addView(View(context), LayoutParams(btnSpacing, 0))
                primaryButton = makeButton(primaryText, JymButton.ButtonColor.PRIMARY, JymButton.ButtonFill.SOLID, JymButton.ButtonSize.MIDDLE) { onPrimaryClickListener?.invoke() }
                addView(primaryButton, wrapLp())
            }
            FooterType.MORE -> {
                val left = leftText
                addLeft(if (left.isEmpty()) "更多" else left, colorText1, 14f, bold = false)
                addFlexSpace()
                // The default actions call the primary and secondary listeners through the stored
                // fields, so they behave like the buttons in the other modes.
                val actions = moreActions.ifEmpty {
                    listOf(
                        FooterAction(secondaryText, primary = false) { onSecondaryClickListener?.invoke() },
                        FooterAction(primaryText, primary = true) { onPrimaryClickListener?.invoke() }
                    )
                }
                // Cleared first, because with custom actions no button is tracked as secondary,
                // and setSecondaryText then only stores the text.
                secondaryButton = null
                actions.forEachIndexed { i, action ->
                    if (i > 0) addView(View(context), LayoutParams(btnSpacing, 0))
                    val color = if (action.primary) JymButton.ButtonColor.PRIMARY else JymButton.ButtonColor.DEFAULT
                    // Every MORE button is an outline button at SMALL size; only its color depends
                    // on the primary flag.
                    val btn = makeButton(action.text, color, JymButton.ButtonFill.OUTLINE, JymButton.ButtonSize.SMALL) { action.onClick?.invoke() }
                    // When several actions are primary, the last one wins; e.g. [A primary, B
                    // primary] leaves primaryButton pointing at B.
                    if (action.primary) primaryButton = btn else if (moreActions.isEmpty()) secondaryButton = btn
                    addView(btn, wrapLp())
                }
            }
        }
    }

    private fun makeButton(
        text: String,
        color: JymButton.ButtonColor,
        fill: JymButton.ButtonFill,
        size: JymButton.ButtonSize,
        onClick: () -> Unit
    ): JymButton = JymButton(context).apply {
        this.text = text
        setButtonColor(color)
        setButtonFill(fill)
        setButtonSize(size)
        setOnClickListener { onClick() }
    }

    private fun addFlexSpace() {
        // A weighted, zero-width view that absorbs the free space, keeping the left text at the
        // start and pushing the buttons to the end.
        addView(View(context), LayoutParams(0, 1, 1f))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw, along y = 0 across the full width, including the padding.
        canvas.drawLine(0f, 0f, width.toFloat(), 0f, dividerPaint)
    }

    fun setType(type: FooterType) { footerType = type; buildLayout() }
    /**
     * There is no rebuild, so the new text shows at once if a primary button is tracked and is
     * used by the next rebuild either way.
     */
    fun setPrimaryText(text: String) { primaryText = text; primaryButton?.setText(text) }
    fun setSecondaryText(text: String) { secondaryText = text; secondaryButton?.setText(text) }
    /**
     * Rebuilds even in SINGLE and DOUBLE, which never show left text.
     */
    fun setLeftText(text: String) { leftText = text; buildLayout() }
    fun setMoreActions(actions: List<FooterAction>) { moreActions = actions; buildLayout() }
    fun setOnPrimaryClickListener(listener: () -> Unit) { onPrimaryClickListener = listener }
    fun setOnSecondaryClickListener(listener: () -> Unit) { onSecondaryClickListener = listener }
    fun setOnLeftClickListener(listener: () -> Unit) { onLeftClickListener = listener }

    // MORE 模式下的操作按钮，onClick 为 null 时点击无操作
    data class FooterAction(
        val text: String,
        val primary: Boolean,
        val onClick: (() -> Unit)?,
    )
}
