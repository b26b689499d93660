/*
 * Shows a horizontal notice bar: a canvas-drawn info icon, a text view that takes the free width,
 * and optional button, arrow and close views, coloured from one of two resource palettes. The
 * constructor reads the XML attributes into private fields, then runs applyLineMode, buildLayout
 * and applyStyle in that order. applyStyle must follow buildLayout, because the optional views
 * only exist once buildLayout has created them. Setters that change which children exist rebuild
 * and restyle; the colour and text setters touch the existing views only. Click lambdas read the
 * listener fields when tapped, so listeners may be set before or after the views are built.
 */
package com.gallafen.mall.uicomponents.noticebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads
import res.ColorRes
import res.DimenRes
import app.res.StyleableRes

/**
 * JymNoticeBar 通知栏
 *
 * 横向排列：图标 + 文字 + 可选的按钮 / 箭头 / 关闭按钮
 * 尺寸与颜色取自资源，支持 DEFAULT / ERROR 两种配色
 */
class JymNoticeBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * value is the integer stored by the noticeColor XML attribute.
     */
    enum class NoticeColor(val value: Int) {
        DEFAULT(0), ERROR(1);

        companion object {
            fun fromValue(value: Int): NoticeColor {
                // Unknown integers fall back to DEFAULT, e.g. 5 gives DEFAULT.
                return values().firstOrNull { it.value == value } ?: DEFAULT
            }
        }
    }

    // 尺寸（像素）
    private val paddingH = resources.getDimensionPixelSize(DimenRes.notice_bar_padding_h)
    private val paddingV = resources.getDimensionPixelSize(DimenRes.notice_bar_padding_v)
    /**
     * Applied as minimumHeight in init, so a short single line still gets at least this height.
     */
    private val minBarHeight = resources.getDimensionPixelSize(DimenRes.notice_bar_min_height)

    // 颜色配置
    private val colorDefaultBg = ContextCompat.getColor(context, ColorRes.notice_bar_default_bg)
    private val colorDefaultText = ContextCompat.getColor(context, ColorRes.notice_bar_default_text)
    private val colorDefaultIcon = ContextCompat.getColor(context, ColorRes.notice_bar_default_icon)
    private val colorErrorBg = ContextCompat.getColor(context, ColorRes.notice_bar_error_bg)
    /**
     * There is no error icon colour; applyStyle gives the icon colorErrorText in ERROR mode.
     */
    private val colorErrorText = ContextCompat.getColor(context, ColorRes.notice_bar_error_text)

    // ---------- 可配置属性 ----------
    private var noticeColor: NoticeColor = NoticeColor.DEFAULT
    private var closeable = false
    /**
     * An empty string means buildLayout adds no button view.
     */
    private var buttonText = ""
    private var noticeText = ""
    /**
     * Only the showArrow XML attribute sets this, so the arrow is decided at construction.
     */
    private var showArrow = false
    private var multiline = false

    // ---------- 回调 ----------
    private var onCloseListener: (() -> Unit)? = null
    private var onButtonClickListener: (() -> Unit)? = null
    private var onArrowClickListener: (() -> Unit)? = null

    // ---------- 子视图 ----------
    private val iconView: NoticeIconView
    private val textView: AppCompatTextView
    /**
     * Assigned in buildLayout when the matching option is on; applyStyle colours these with ?. so
     * a view that was never built is skipped.
     */
    private var buttonView: AppCompatTextView? = null
    private var arrowView: AppCompatTextView? = null
    private var closeView: AppCompatTextView? = null

    /**
     * Kotlin runs the property initialisers above first, so the pixel sizes and colours are ready
     * here; iconView and textView must be assigned before the three calls at the end read them.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        setPadding(paddingH, paddingV, paddingH, paddingV)

        minimumHeight = minBarHeight

        // ---------- 图标 ----------
        iconView = NoticeIconView(context)

        // ---------- 文字 ----------
        textView = AppCompatTextView(context).apply {
            textSize = 12f
            gravity = Gravity.CENTER_VERTICAL
        }

        // 解析属性
        if (attrs != null) {
            // Passing defStyleAttr lets a theme style supply defaults for attributes the XML
            // leaves out.
            val array = context.obtainStyledAttributes(attrs, StyleableRes.JymNoticeBar, defStyleAttr, 0)
            noticeColor = NoticeColor.fromValue(array.getInt(StyleableRes.JymNoticeBar_noticeColor, 0))
            closeable = array.getBoolean(StyleableRes.JymNoticeBar_closeable, false)
            showArrow = array.getBoolean(StyleableRes.JymNoticeBar_showArrow, false)
            // A missing attribute returns null, which leaves the empty default in place.
            array.getString(StyleableRes.JymNoticeBar_buttonText)?.let { buttonText = it }
            array.getString(StyleableRes.JymNoticeBar_text)?.let { noticeText = it }
            multiline = array.getBoolean(StyleableRes.JymNoticeBar_multiline, false)
            // Returns the TypedArray to the system pool; it must not be read after this.
            array.recycle()
        }

        applyLineMode()
        buildLayout()
        applyStyle()
    }

    private fun applyLineMode() {
        if (multiline) {
            textView.setSingleLine(false)
            textView.maxLines = Int.MAX_VALUE
            textView.ellipsize = null
        } else {
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        // Multiline text aligns the children to the top, overriding the CENTER_VERTICAL set in
        // init.
        gravity = if (multiline) Gravity.TOP else Gravity.CENTER_VERTICAL
    }

    private fun applyStyle() {
        val bgColor: Int
        val textColor: Int
        val iconColor: Int

        // The else branch covers DEFAULT.
        when (noticeColor) {
            NoticeColor.ERROR -> {
                bgColor = colorErrorBg
                textColor = colorErrorText
                iconColor = colorErrorText
            }
            else -> {
                bgColor = colorDefaultBg
                textColor = colorDefaultText
                iconColor = colorDefaultIcon
            }
        }

        setBackgroundColor(bgColor)
        textView.setTextColor(textColor)
        iconView.setIconColor(iconColor)
        // The optional views share the text colour, so a rebuilt view has the wrong colour until
        // this runs.
        closeView?.setTextColor(textColor)
        arrowView?.setTextColor(textColor)
        buttonView?.setTextColor(textColor)
    }

    private fun buildLayout() {
        // Clears the old children so repeated calls do not stack duplicates; the same iconView and
        // textView instances are added again below.
        removeAllViews()

        // ======== Icon ========
        // 16dp 尺寸
        val iconSize = (16 * resources.displayMetrics.density).toInt()
        val iconParams = LayoutParams(iconSize, iconSize)
        iconParams.marginEnd = (8 * resources.displayMetrics.density).toInt()
        addView(iconView, iconParams)

        // ======== 文字 ========
        textView.text = noticeText
        // Zero width with weight 1 gives the text all the space left after the fixed-width views,
        // pushing them to the end edge.
        val textParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(textView, textParams)

        // ======== 按钮（纯文本，无背景） ========
        if (buttonText.isNotEmpty()) {
            buttonView = AppCompatTextView(context).apply {
                text = buttonText
                textSize = 13f
                gravity = Gravity.CENTER
                val p = (8 * resources.displayMetrics.density).toInt()
                setPadding(p, 0, p, 0)
                // The listener is read at click time, so a listener set later still fires.
                setOnClickListener { onButtonClickListener?.invoke() }
            }
            val btnParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
            addView(buttonView, btnParams)
        }

        // ======== 箭头 ========
        if (showArrow) {
            arrowView = AppCompatTextView(context).apply {
                text = "›"
                textSize = 16f
                gravity = Gravity.CENTER
                val p = (4 * resources.displayMetrics.density).toInt()
                setPadding(p, 0, p, 0)
                setOnClickListener { onArrowClickListener?.invoke() }
            }
            val aParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
            addView(arrowView, aParams)
        }

        // ======== 关闭按钮 ========
        if (closeable) {
            closeView = AppCompatTextView(context).apply {
                text = "×"
                textSize = 16f
                gravity = Gravity.CENTER
                val p = (4 * resources.displayMetrics.density).toInt()
                setPadding(p, 0, p, 0)
                // 点击后隐藏关闭按钮和整个通知栏
                setOnClickListener {
                    // Inside apply, this unqualified visibility belongs to the close view; the bar
                    // itself is hidden next, then the callback runs.
                    visibility = View.GONE
                    this@JymNoticeBar.visibility = View.GONE
                    onCloseListener?.invoke()
                }
            }
            val cParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
            )
            addView(closeView, cParams)
        }
    }

    // ---------- 公开设值方法 ----------

    fun setNoticeColor(color: NoticeColor) { noticeColor = color; applyStyle() }
    /**
     * Rebuilds because the text decides whether a button view exists at all.
     */
    fun setButtonText(text: String) { buttonText = text; buildLayout(); applyStyle() }
    fun setCloseable(closeable: Boolean) { this.closeable = closeable; buildLayout(); applyStyle() }
    fun setMultiline(enabled: Boolean) {
        // Returns early on an unchanged value to skip a needless relayout.
        if (multiline == enabled) return
        multiline = enabled
        applyLineMode()
        // Switching line mode can change the bar's height, so a new measure pass is requested.
        requestLayout()
    }
    /**
     * Only the text changes here; the layout is not rebuilt.
     */
    fun setText(text: String) { noticeText = text; textView.text = text }

    fun setOnCloseListener(listener: () -> Unit) { onCloseListener = listener }
    fun setOnButtonClickListener(listener: () -> Unit) { onButtonClickListener = listener }
    fun setOnArrowClickListener(listener: () -> Unit) { onArrowClickListener = listener }

    // ---------- 内部 Icon View ----------

    /**
     * 使用 Canvas 绘制简易的 info 圆圈图标
     */
    class NoticeIconView(context: Context) : View(context) {
        /**
         * Stroke is 1.5 dp, e.g. 3 px at density 2.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = resources.displayMetrics.density * 1.5f
            strokeCap = Paint.Cap.ROUND
        }
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
        private var iconColor = ContextCompat.getColor(context, ColorRes.notice_bar_default_icon)

        fun setIconColor(color: Int) {
            iconColor = color
            paint.color = color
            fillPaint.color = color
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val w = width.toFloat()
            val h = height.toFloat()
            val cx = w / 2f
            val cy = h / 2f
            // The radius is taken from the width only, which fits the square 16 dp box set in
            // buildLayout; e.g. w = 32 and stroke 3 give a radius of 13, so the stroke stays
            // inside the view.
            val radius = w / 2f - paint.strokeWidth

            // 外圈
            paint.color = iconColor
            canvas.drawCircle(cx, cy, radius, paint)

            // 小圆点 i
            fillPaint.color = iconColor
            // The dot sits 0.35 of the radius above centre with a 1.2 dp radius, e.g. 4.55 px up
            // when radius is 13.
            canvas.drawCircle(cx, cy - radius * 0.35f, resources.displayMetrics.density * 1.2f, fillPaint)

            // 主体竖线
            paint.color = iconColor
            // The stem runs from just above centre to 0.45 of the radius below it, e.g. from cy −
            // 0.65 to cy + 5.85 when radius is 13.
            canvas.drawLine(cx, cy - radius * 0.05f, cx, cy + radius * 0.45f, paint)
        }
    }
}
