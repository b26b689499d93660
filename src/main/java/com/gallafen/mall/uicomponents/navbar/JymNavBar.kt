/*
 * Builds a fixed-height navigation bar on a FrameLayout: a back icon at the start, a bold centered
 * title, and an end-aligned container whose children are rebuilt from the current RightType.
 * bgType sets both the background and the single content color used for the title, back tint and
 * right-side views. XML attributes are read in init before the first refreshAppearance; later,
 * setBgType and setRightType each run refreshAppearance again. The more and share icons are drawn
 * by two nested View subclasses whose shapes scale with the view size.
 */
package com.gallafen.mall.uicomponents.navbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import res.R
import kotlin.math.ceil

/**
 * 导航栏
 *
 * 左侧固定返回按钮，中间标题，右侧支持文字、无图标、1 个更多图标、2 个图标（分享 + 更多）。
 *
 * 代码设置：
 * ```kotlin
 * val navBar = JymNavBar(context)
 * navBar.setTitle("标题")
 * navBar.setBgType(JymNavBar.BgType.GHOST_LIGHT)
 * navBar.setRightType(JymNavBar.RightType.ICON2)
 * navBar.setOnBackClickListener { finish() }
 * ```
 */
class JymNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class BgType(val value: Int) {
        SOLID(0),
        GHOST_LIGHT(1),
        GHOST_DARK(2);

        companion object {
            /**
             * Unknown integers fall back to SOLID, so an XML value of 5 gives a solid bar.
             */
            fun fromValue(value: Int): BgType = values().find { it.value == value } ?: SOLID
        }
    }

    enum class RightType(val value: Int) {
        NONE(0),
        TEXT(1),
        ICON1(2),
        ICON2(3);

        companion object {
            /**
             * Unknown integers fall back to NONE, so an out-of-range XML value shows nothing on
             * the right.
             */
            fun fromValue(value: Int): RightType = values().find { it.value == value } ?: NONE
        }
    }

    /**
     * Both type fields are read by getContentColor and rebuildRightViews, so change them only
     * through the setters, which redraw afterwards.
     */
    private var bgType: BgType = BgType.SOLID
    private var rightType: RightType = RightType.NONE
    private var backClickListener: (() -> Unit)? = null

    /**
     * The same height sizes the back button, the right container and the exact height passed on in
     * onMeasure.
     */
    private val height = resources.getDimensionPixelSize(R.dimen.n11_dp_40)
    private val padding = resources.getDimensionPixelSize(R.dimen.n11_dp_16)
    private val iconSize = resources.getDimensionPixelSize(R.dimen.n11_dp_24)

    private val backIcon: AppCompatImageView
    private val titleView: AppCompatTextView
    private val rightContainer: FrameLayout

    init {
        // 返回按钮，固定左侧
        backIcon = AppCompatImageView(context).apply {
            // The width includes the start padding, so the tap area runs from the edge: with
            // padding 16 px and iconSize 24 px the view is 40 px wide and the icon sits in its
            // last 24 px.
            layoutParams = LayoutParams(padding + iconSize, this@JymNavBar.height).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            setPadding(padding, 0, 0, 0)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.jym_uicomponents_nav_back)
            // The listener is looked up at click time, so it can be set after construction; while
            // it is null a click does nothing.
            setOnClickListener { backClickListener?.invoke() }
        }
        addView(backIcon)

        // 标题文字，居中
        titleView = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.n11_sp_17).toFloat()
            )
            typeface = Typeface.DEFAULT_BOLD
            // This color is replaced by updateContentColor during the first refreshAppearance.
            setTextColor(ContextCompat.getColor(context, R.color.jym_uicomponents_G))
        }
        addView(titleView)

        // 右侧容器
        rightContainer = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                this@JymNavBar.height
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // Children use END gravity, so they align to the padded edge and sit the same distance
            // from the bar edge as the back icon.
            setPadding(0, 0, padding, 0)
        }
        addView(rightContainer)

        // 解析 XML 属性
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.jym_uicomponents_JymNavBar,
                defStyleAttr,
                0
            )
            rightType = RightType.fromValue(
                typedArray.getInt(
                    R.styleable.jym_uicomponents_JymNavBar_jymNavBarRightType,
                    RightType.NONE.value
                )
            )
            bgType = BgType.fromValue(
                typedArray.getInt(
                    R.styleable.jym_uicomponents_JymNavBar_jymNavBarBgType,
                    BgType.SOLID.value
                )
            )
            typedArray.getString(R.styleable.jym_uicomponents_JymNavBar_jymNavBarTitle)?.let { title ->
                titleView.text = title
            }
            // Recycle only after every attribute has been read.
            typedArray.recycle()
        }

        // Must come after attribute parsing so XML-chosen types decide the first background,
        // colors and right views.
        refreshAppearance()
    }

    private fun updateBackground() {
        when (bgType) {
            BgType.SOLID -> setBackgroundColor(ContextCompat.getColor(context, R.color.jym_uicomponents_d))
            BgType.GHOST_LIGHT, BgType.GHOST_DARK -> setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun updateContentColor() {
        val contentColor = getContentColor()
        titleView.setTextColor(contentColor)
        // Tints the back drawable so it matches the title on both light and dark backgrounds.
        backIcon.setColorFilter(contentColor)
    }

    private fun refreshAppearance() {
        updateBackground()
        updateContentColor()
        rebuildRightViews()
    }

    private fun rebuildRightViews() {
        // Clearing first keeps repeated refreshes from stacking icons.
        rightContainer.removeAllViews()
        val contentColor = getContentColor()

        when (rightType) {
            RightType.NONE -> Unit
            // The container stays empty here, and every setBgType or setRightType call goes
            // through this method, so texts from setRightText disappear and must be set again
            // after those calls.
            RightType.TEXT -> {
                // 文字由外部调用 setRightText(text1, text2) 设置
            }
            RightType.ICON1 -> {
                val moreIcon = MoreIconView(context, contentColor).apply {
                    layoutParams = LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }
                rightContainer.addView(moreIcon)
            }
            RightType.ICON2 -> {
                val shareIcon = ShareIconView(context, contentColor).apply {
                    layoutParams = LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        // The margin is in raw pixels: with iconSize 24 the share icon ends 32 px
                        // from the padded edge, leaving an 8 px gap before the more icon.
                        marginEnd = iconSize + 8
                    }
                }
                rightContainer.addView(shareIcon)

                val moreIcon = MoreIconView(context, contentColor).apply {
                    layoutParams = LayoutParams(iconSize, iconSize).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }
                }
                rightContainer.addView(moreIcon)
            }
        }
    }

    /**
     * SOLID and GHOST_LIGHT share the themed color; only GHOST_DARK switches to white for content
     * over a dark backdrop.
     */
    private fun getContentColor(): Int {
        return when (bgType) {
            BgType.SOLID, BgType.GHOST_LIGHT -> ContextCompat.getColor(context, R.color.jym_uicomponents_G)
            BgType.GHOST_DARK -> Color.WHITE
        }
    }

    // ==================== Public API ====================

    /**
     * 设置标题
     */
    fun setTitle(text: CharSequence) {
        // Only the text changes; color still follows bgType.
        titleView.text = text
    }

    /**
     * 设置背景类型
     */
    fun setBgType(type: BgType) {
        bgType = type
        refreshAppearance()
    }

    /**
     * 设置右侧类型（纯图标/无）
     */
    fun setRightType(type: RightType) {
        rightType = type
        refreshAppearance()
    }

    /**
     * 设置右侧文字（适用于 RightType.TEXT）
     * @param text1 右侧第一个文字
     * @param text2 右侧第二个文字，可选
     */
    fun setRightText(text1: String, text2: String? = null) {
        // Forces TEXT and clears old icons before adding the text views, which take the current
        // content color.
        rightType = RightType.TEXT
        rebuildRightViews()
        rightContainer.removeAllViews()

        val textSize = resources.getDimensionPixelSize(R.dimen.n11_sp_15)
        val contentColor = getContentColor()

        val tv1 = AppCompatTextView(context).apply {
            this.text = text1
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            setTextColor(contentColor)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                // Both texts are END-aligned in a FrameLayout and would overlap, so tv1 is pushed
                // left by tv2's width, measured with a Paint of the same size, plus a gap. For
                // example, a measured 45.3 px rounds up to 46, plus the n11_dp_16 gap.
                marginEnd = if (text2 != null) {
                    ceil(Paint(Paint.ANTI_ALIAS_FLAG).apply { this.textSize = textSize.toFloat() }
                        .measureText(text2)).toInt() +
                        resources.getDimensionPixelSize(R.dimen.n11_dp_16)
                } else 0
            }
        }
        rightContainer.addView(tv1)

        // tv2 is added last and has no margin, so it sits at the end edge to the right of tv1.
        if (text2 != null) {
            val tv2 = AppCompatTextView(context).apply {
                this.text = text2
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                setTextColor(contentColor)
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }
            rightContainer.addView(tv2)
        }
    }

    /**
     * 设置返回按钮点击回调
     */
    fun setOnBackClickListener(listener: () -> Unit) {
        // Replaces any previous listener; only one is kept.
        backClickListener = listener
    }

    /**
     * 强制测量高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to EXACTLY the dimension whatever the parent asks; the width spec
        // is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    // ==================== Inner Views (Icons) ====================

    /**
     * 更多图标 (···)
     */
    class MoreIconView(
        context: Context,
        private val iconColor: Int
    ) : android.view.View(context) {

        /**
         * The color is fixed at construction, so a color change needs a new view, which
         * rebuildRightViews creates on each refresh.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = iconColor
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            val cy = height / 2f
            // Sizes scale with width: at 24 px the dots have radius 1.44 and centers at x 7.2, 12
            // and 16.8.
            val dotRadius = width * 0.06f
            val spacing = width * 0.2f

            canvas.drawCircle(cx - spacing, cy, dotRadius, paint)
            canvas.drawCircle(cx, cy, dotRadius, paint)
            canvas.drawCircle(cx + spacing, cy, dotRadius, paint)
        }
    }

    /**
     * 分享图标
     */
    class ShareIconView(
        context: Context,
        private val iconColor: Int
    ) : android.view.View(context) {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // The 1.5 dp stroke is converted to pixels with the display density, so line weight
            // looks the same across screens.
            strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.5f, resources.displayMetrics
            )
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = iconColor
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val cx = width / 2f
            // arrowSize is the half-width of the box and twice the arrowhead half-spread: at width
            // 24 it is 7.2, so the box spans x 4.8 to 19.2 and the head reaches 3.6 px to each
            // side.
            val arrowSize = width * 0.3f

            // 箭头向上的线
            canvas.drawLine(cx, height * 0.25f, cx, height * 0.65f, paint)
            // 箭头斜线
            canvas.drawLine(cx - arrowSize * 0.5f, height * 0.4f, cx, height * 0.25f, paint)
            canvas.drawLine(cx + arrowSize * 0.5f, height * 0.4f, cx, height * 0.25f, paint)
            // 底部方框
            canvas.drawLine(cx - arrowSize, height * 0.45f, cx - arrowSize, height * 0.75f, paint)
            // The box has sides and a bottom but no top, and the shaft runs from 0.25 to 0.65 of
            // the height through the gap.
            canvas.drawLine(cx - arrowSize, height * 0.75f, cx + arrowSize, height * 0.75f, paint)
            canvas.drawLine(cx + arrowSize, height * 0.75f, cx + arrowSize, height * 0.45f, paint)
        }
    }
}
