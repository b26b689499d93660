/*
 * Renders a coupon or prize card. The constructor inflates a fixed layout, looks up its child
 * views and styles the tag and limit badges. When XML sets any of the card's own attributes, it
 * builds a Data from them and passes it to setData. setData fills the content: it loads the
 * background, shows exactly one of the prize text, discount figure or amount, toggles the other
 * rows, and then recomputes padding so visible text sits flush with its glyph edges. onMeasure
 * keeps the card at a default size unless the parent requires an exact or smaller one.
 */
package com.gallafen.mall.uicomponents.coupon

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.uicomponents.price.JymPrice
import kotlin.math.min

class JymCouponCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These views are assigned once in init, after inflation, by id lookup, so the inflated layout
     * must contain every one of these ids.
     */
    private val bgImage: ImageLoadView
    private val valueRow: LinearLayout
    private val tagView: AppCompatTextView
    private val priceView: JymPrice
    private val discountView: AppCompatTextView
    private val unitView: AppCompatTextView
    private val subDescView: AppCompatTextView
    private val limitView: AppCompatTextView
    private val prizeView: AppCompatTextView
    private val titleView: AppCompatTextView
    private val expireView: AppCompatTextView

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these values are
     * ready before init uses cornerRadius, tagColor and limitColor.
     */
    private val defaultWidth = resources.getDimensionPixelSize(R.dimen.jym_comp_coupon_width)
    private val defaultHeight = resources.getDimensionPixelSize(R.dimen.jym_comp_coupon_height)
    private val cornerRadius = resources.getDimensionPixelSize(R.dimen.jym_comp_coupon_corner_radius).toFloat()
    /**
     * This is the base left and right padding of the tag, which padSkewedText shifts by the skew
     * offset.
     */
    private val horizontalPadding = resources.getDimensionPixelSize(R.dimen.jym_comp_coupon_tag_padding)
    private val tagColor: Int = ContextCompat.getColor(context, R.color.jym_comp_coupon_tag_bg)
    private val limitColor: Int = ContextCompat.getColor(context, R.color.jym_comp_coupon_limit_bg)

    companion object {
        // These ids are only used to check whether XML set any card attribute; if none is set,
        // init skips setData and the inflated layout is left as it is.
        private val attrIds = intArrayOf(
            R.styleable.JymCouponCard_discountValue,
            R.styleable.JymCouponCard_bgStyle,
            R.styleable.JymCouponCard_expireDesc,
            R.styleable.JymCouponCard_extraDesc,
            R.styleable.JymCouponCard_subDesc,
            R.styleable.JymCouponCard_tag,
            R.styleable.JymCouponCard_title,
            R.styleable.JymCouponCard_unit,
            R.styleable.JymCouponCard_prizeTxt,
            R.styleable.JymCouponCard_amount
        )
    }

    /**
     * 券 / 奖项 背景样式，未知取值按 COUPON 处理。
     */
    enum class BgStyle(val value: Int) {
        COUPON(0),
        PRIZE(1);

        companion object {
            /**
             * Any value with no matching entry, for example 5, resolves to COUPON.
             */
            fun fromValue(value: Int): BgStyle = values().firstOrNull { it.value == value } ?: COUPON
        }
    }

    /**
     * A null or empty text field hides its view in setData. Only a null bgUrlOverride falls back
     * to the built-in address for bgStyle.
     */
    data class Data(
        val tag: String? = null,
        val amount: String? = null,
        val discountValue: String? = null,
        val unit: String? = null,
        val prizeText: String? = null,
        val subDesc: String? = null,
        val extraDesc: String? = null,
        val title: String? = null,
        val expireDesc: String? = null,
        val bgStyle: BgStyle = BgStyle.COUPON,
        /**
         * 背景图 URL。为空时按 bgStyle 使用内置默认地址（见 [bgUrlFor]）。
         */
        val bgUrlOverride: String? = null
    )

    /**
     * This is the built-in background address for each style, used when the caller gives no
     * override.
     */
    private fun bgUrlFor(bgStyle: BgStyle): String = when (bgStyle) {
        BgStyle.PRIZE -> "https://img.alicdn.com/imgextra/i2/6000000005670/O1CN01vFrmUFfQz8K13SRk_!!6000000005670-2-jym.png"
        BgStyle.COUPON -> "https://img.alicdn.com/imgextra/i2/6000000004387/O1CN01CNIRJigtTaE13SRk_!!6000000004387-2-jym.png"
    }

    /**
     * 倾斜绘制的标签文字：左右补偿倾斜带来的偏移，上下按字形实际边界居中。
     */
    private fun padSkewedText(tv: AppCompatTextView) {
        // A null or empty text returns early and keeps whatever padding the view already had.
        val s = tv.text?.toString() ?: return
        if (s.isEmpty()) return
        val bounds = Rect()
        tv.paint.getTextBounds(s, 0, s.length, bounds)
        val fm = tv.paint.fontMetricsInt
        // Despite its name, this value is the gap between the font's ascent line and the top of
        // the glyph; the gap below the glyph is fm.descent minus bounds.bottom.
        val baseline = -fm.ascent + bounds.top
        // 上下
        val centerPad = (fm.descent - bounds.bottom - baseline) / 2
        // 左右：补偿倾斜偏移
        val skewXShift = (bounds.height() * 0.1785f / 2f).toInt()
        // The side with the smaller gap is padded by half the difference. For example, with ascent
        // -30, descent 8 and bounds top -22, bottom 2, the gaps are 8 above and 6 below, so
        // centerPad is -1 and the bottom gets 1. The skew factor matches the textSkewX set in
        // init; a glyph height of 20 gives a shift of 1.
        tv.setPaddingRelative(
            (horizontalPadding - skewXShift).coerceAtLeast(0),
            centerPad.coerceAtLeast(0),
            horizontalPadding + skewXShift,
            (-centerPad).coerceAtLeast(0)
        )
    }

    /**
     * 把文本自身的字体度量余量紧到上下边缘，用 negative padding 去掉字形上下的留白。
     */
    private fun trimTextPadding(tv: AppCompatTextView, sampleText: String? = null) {
        // An explicit sampleText wins over the view's own text, so the trim does not depend on
        // changing content.
        val s = sampleText ?: tv.text?.toString() ?: return
        if (s.isEmpty()) return
        val bounds = Rect()
        tv.paint.getTextBounds(s, 0, s.length, bounds)
        val fm = tv.paint.fontMetricsInt
        // Each value is clamped at zero, so a glyph that reaches past the font metrics never
        // produces positive padding here.
        val topLeft = (-fm.ascent + bounds.top).coerceAtLeast(0)
        val bottomRight = (fm.descent - bounds.bottom).coerceAtLeast(0)
        // Left and right padding are kept, and the top and bottom are set negative by the measured
        // gaps. For example, a top gap of 8 becomes a top padding of -8.
        tv.setPadding(tv.paddingLeft, -topLeft, tv.paddingRight, -bottomRight)
    }

    /**
     * With AT_MOST 300 and a default of 320 the width is 300; UNSPECIFIED always uses the default;
     * EXACTLY uses the parent's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val finalWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(defaultWidth, widthSize)
            else -> defaultWidth
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> min(defaultHeight, heightSize)
            else -> defaultHeight
        }

        // Children are measured against the chosen size as an exact constraint, so their
        // match_parent sizes resolve to the card's size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
        )
    }

    init {
        // Attaching to this view makes the inflated layout's root contents children of the card,
        // which the following findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.jym_comp_coupon_card, this, true)
        bgImage = findViewById(R.id.jym_comp_coupon_bg)
        valueRow = findViewById(R.id.jym_comp_coupon_value_row)
        tagView = findViewById(R.id.jym_comp_coupon_tag)
        priceView = findViewById(R.id.jym_comp_coupon_price)
        discountView = findViewById(R.id.jym_comp_coupon_discount)
        unitView = findViewById(R.id.jym_comp_coupon_unit)
        subDescView = findViewById(R.id.jym_comp_coupon_sub_desc)
        limitView = findViewById(R.id.jym_comp_coupon_limit)
        prizeView = findViewById(R.id.jym_comp_coupon_prize_text)
        titleView = findViewById(R.id.jym_comp_coupon_title)
        expireView = findViewById(R.id.jym_comp_coupon_expire)

        // 折扣数字使用自定义字体
        ResourcesCompat.getFont(context, R.font.jym_comp_coupon_digits)?.let { discountView.typeface = it }

        // 标签文字倾斜绘制
        tagView.paint.textSkewX = -0.1785f

        // Each badge gets its own drawable, so the tag and limit badges share only the radius, not
        // the drawable's state.
        tagView.background = GradientDrawable().apply {
            this.cornerRadius = this@JymCouponCard.cornerRadius
            setColor(tagColor)
        }
        limitView.background = GradientDrawable().apply {
            this.cornerRadius = this@JymCouponCard.cornerRadius
            setColor(limitColor)
        }

        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.JymCouponCard, defStyleAttr, 0)
            // This is checked before recycle, because the TypedArray must not be read after it is
            // recycled.
            val hasStyledAttrs = attrIds.any { a.hasValue(it) }
            val resolvedBgStyle = BgStyle.fromValue(a.getInt(R.styleable.JymCouponCard_bgStyle, 0))
            val couponData = Data(
                amount = a.getString(R.styleable.JymCouponCard_amount),
                discountValue = a.getString(R.styleable.JymCouponCard_discountValue),
                unit = a.getString(R.styleable.JymCouponCard_unit),
                prizeText = a.getString(R.styleable.JymCouponCard_prizeTxt),
                tag = a.getString(R.styleable.JymCouponCard_tag),
                title = a.getString(R.styleable.JymCouponCard_title),
                subDesc = a.getString(R.styleable.JymCouponCard_subDesc),
                extraDesc = a.getString(R.styleable.JymCouponCard_extraDesc),
                expireDesc = a.getString(R.styleable.JymCouponCard_expireDesc),
                bgStyle = resolvedBgStyle
            )
            a.recycle()
            // With no card attribute in XML, setData is not called, so no background load is
            // started from init.
            if (hasStyledAttrs) {
                setData(couponData)
            }
        }
    }

    /**
     * Every call resets all views from the given data, so each field left null or empty hides its
     * view rather than keeping older content.
     */
    fun setData(data: Data) {
        // ① 背景：调用方传入的覆盖 URL 优先，否则按 bgStyle 取内置 URL
        val bgDrawable = ContextCompat.getDrawable(
            context,
            if (data.bgStyle == BgStyle.PRIZE) R.drawable.jym_comp_coupon_prize_placeholder else R.drawable.jym_comp_coupon_placeholder
        )
        // The placeholder follows bgStyle even when bgUrlOverride points elsewhere.
        ImageUtils.displayImageWithOptions(
            bgImage,
            data.bgUrlOverride ?: bgUrlFor(data.bgStyle),
            ImageUtils.getDefaultOptions().setLoadingDrawable(bgDrawable),
        )

        // ② 互斥：奖项优先，其次折扣，再次金额
        val hasPrize = !data.prizeText.isNullOrEmpty()
        // The flags are mutually exclusive: with prizeText "A" and discountValue "8" only the
        // prize shows; with only amount "5" the amount shows.
        val isDiscount = !hasPrize && !data.discountValue.isNullOrEmpty()
        val isFreeShip = !hasPrize && !isDiscount && !data.amount.isNullOrEmpty()

        prizeView.visibility = if (hasPrize) View.VISIBLE else View.GONE
        if (hasPrize) prizeView.text = data.prizeText

        // With none of the three values set, the prize text and the value row are both hidden.
        valueRow.visibility = if (isDiscount || isFreeShip) View.VISIBLE else View.GONE

        // ③ 数值行内的子元素
        priceView.visibility = if (isFreeShip) View.VISIBLE else View.GONE
        // The price is cleared when hidden, so a later switch back to amount never shows a stale
        // value.
        priceView.setPrice(if (isFreeShip) data.amount ?: "" else "")

        discountView.visibility = if (isDiscount) View.VISIBLE else View.GONE
        // The text is written even while the view is hidden; only the visibility reflects the
        // chosen mode.
        discountView.text = data.discountValue ?: ""

        unitView.visibility = if (isDiscount && !data.unit.isNullOrEmpty()) View.VISIBLE else View.GONE
        unitView.text = data.unit ?: ""

        // This reads the value row's visibility set above, so it must stay after that assignment;
        // a tag never shows next to a prize.
        tagView.visibility = if (valueRow.visibility == View.VISIBLE && !data.tag.isNullOrEmpty()) View.VISIBLE else View.GONE
        tagView.text = data.tag ?: ""

        // ④ 描述区
        subDescView.visibility = if (!hasPrize && !data.subDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        subDescView.text = data.subDesc ?: ""
        // Like subDesc, extraDesc is hidden whenever a prize is shown.
        limitView.visibility = if (!hasPrize && !data.extraDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        limitView.text = data.extraDesc ?: ""

        // The title view's visibility is never changed here; a null title only clears its text.
        titleView.text = data.title ?: ""
        expireView.visibility = if (!data.expireDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        expireView.text = data.expireDesc ?: ""

        // ------- 贴边对齐（每次 setData 后重算）-------
        if (priceView.visibility == View.VISIBLE) trimTextPadding(priceView, sampleText = "9")
        // The trims must run after the texts are set, because they measure the current text with
        // the current paint; hidden views keep their old padding.
        if (discountView.visibility == View.VISIBLE) trimTextPadding(discountView)
        if (unitView.visibility == View.VISIBLE) trimTextPadding(unitView)
        if (subDescView.visibility == View.VISIBLE) trimTextPadding(subDescView)
        if (prizeView.visibility == View.VISIBLE) trimTextPadding(prizeView)
        // 倾斜标签：左右补偿倾斜偏移，上下居中
        if (tagView.visibility == View.VISIBLE) padSkewedText(tagView)
    }
}
