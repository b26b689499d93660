/*
 * Builds a fixed-width vertical panel that shows a title image, a list of coupon cards, an
 * optional countdown row and an action button over a bottom background image. bind() passes one
 * CouponReceiveResult to four helpers in turn: images, coupons, countdown, then button. bindImages
 * also picks the background color that fills the coupon frame and tints the bottom placeholder.
 * Countdown state lives in currentExpireTime: bindCountdown sets it, hideCountdown clears it,
 * detach stops the timer, and reattach restarts it only while the stored expiry is still in the
 * future.
 */
package com.gallafen.mall.benefit.popup

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.uicomponents.countdown.JymCountDown
import com.gallafen.mall.uicomponents.coupon.JymCouponCard
import com.r2.diablo.arch.component.imageloader.ImageOptions
import pc.ColorRes2
import pc.DimenRes
import pc.DrawableRes2
import pc.IdRes2
import pc.LayoutRes2
import pc.StringRes2
import kotlin.math.min

/**
 * 自定义中间内容区域视图，负责标题信息、优惠券列表、按钮布局。
 * 可在代码中直接 new，也可通过布局 XML 引入。
 */
class CouponReceivedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Converts the dp literals below into pixels.
     */
    private val density = resources.displayMetrics.density
    /**
     * Offset applied to the bottom content only while the countdown row is shown.
     */
    private val bottomContentOffsetY = resources.getDimension(DimenRes.benefit_coupon_bottom_offset)

    private val titleImg: ImageLoadView
    private val couponScroll: ScrollView
    private val couponList: LinearLayout
    private val countdownRow: LinearLayout
    private val countdown: JymCountDown
    private val button: AppCompatTextView
    private val bottomContent: LinearLayout
    private val bottomBg: ImageLoadView
    private val countdownLabel: AppCompatTextView
    private val couponFrame: LinearLayout

    /**
     * The click listener reads this field when clicked, so each bind replaces the callback it will
     * call.
     */
    private var onButtonClick: ((String?) -> Unit)? = null
    /**
     * Expiry in epoch milliseconds, since it is compared with System.currentTimeMillis; null means
     * no countdown should be shown.
     */
    private var currentExpireTime: Long? = null

    /**
     * 290dp in pixels, for example 870 px at density 3.0.
     */
    private val fixedWidth = (290 * density).toInt()

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(LayoutRes2.benefit_coupon_received_view, this, true) 

        titleImg = findViewById(IdRes2.benefit_coupon_title_img)
        couponScroll = findViewById(IdRes2.benefit_coupon_scroll)
        couponList = findViewById(IdRes2.benefit_coupon_list)
        countdownRow = findViewById(IdRes2.benefit_coupon_countdown_row)
        countdown = findViewById(IdRes2.benefit_coupon_countdown)
        button = findViewById(IdRes2.benefit_coupon_button)
        bottomContent = findViewById(IdRes2.benefit_coupon_bottom_content)
        bottomBg = findViewById(IdRes2.benefit_coupon_bottom_bg)
        countdownLabel = findViewById(IdRes2.benefit_coupon_countdown_label)
        couponFrame = findViewById(IdRes2.benefit_coupon_frame)

        // 直接使用内置背景，无需业务再配置
        button.background = ContextCompat.getDrawable(context, DrawableRes2.benefit_coupon_button_bg)

        // When the timer ends, hideCountdown clears currentExpireTime, so a later reattach will
        // not restart it.
        countdown.onFinishListener = { hideCountdown() }
    }

    /** 绑定业务数据。 */
    fun bind(result: CouponReceiveResult, onButtonClick: (String?) -> Unit) {
        this.onButtonClick = onButtonClick
        //设置图片
        bindImages(result)
        //设置优惠券列表
        bindCoupons(result.issueResult?.couponList.orEmpty().filterNotNull())
        //设置倒计时
        bindCountdown(result)
        //设置按钮
        bindButton(result)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs only if an expiry is stored; one that has passed while detached hides the row
        // instead of restarting.
        currentExpireTime?.let { expireTime ->
            if (expireTime > System.currentTimeMillis()) {
                showCountdown(expireTime)
            } else {
                hideCountdown()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The stored expiry is kept, so onAttachedToWindow can resume the timer.
        countdown.stop()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Width is always forced to EXACTLY. A parent limit is kept as is; an AT_MOST limit of
        // 1080 px at density 3 gives min(870, 1080) = 870; an unspecified width uses fixedWidth.
        // Height passes through unchanged.
        val targetWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> min(
                fixedWidth,
                widthSize
            )
            else -> fixedWidth
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }

    private fun bindImages(result: CouponReceiveResult) {
        // A missing or unparsable server color falls back to the resource color.
        val bgColor = parseColor(result.couponListBgColor) ?: ContextCompat.getColor(context, ColorRes2.benefit_coupon_list_bg)
        couponFrame.setBackgroundColor(bgColor)

        val bgDrawable = ContextCompat.getDrawable(context, DrawableRes2.benefit_coupon_bottom_placeholder)
            ?.mutate()
        bgDrawable?.let { DrawableCompat.setTint(it, bgColor) }

        // 默认图
        val topImage =
            (result.topImgUrl?.takeIf { it.isNotBlank() }
                ?: "https://img.alicdn.com/imgextra/i3/6000000000050/O1CN01DzYJJIePg3B1B0j6_!!6000000000050-2-jym.png")

        ImageUtils.displayImageWithOptions(
            titleImg,
            topImage,
            noFadeInOptions(DrawableRes2.benefit_coupon_title_placeholder)
        )
        // The bottom image falls back the same way, and it shows the tinted placeholder while it
        // loads.
        val bottomImage = result.bottomImgUrl?.takeIf { it.isNotBlank() }
            ?: "https://img.alicdn.com/imgextra/i4/6000000006178/O1CN01nfAjv0rbykF1B0kG_!!6000000006178-2-jym.png"
        ImageUtils.displayImageWithOptions(
            bottomBg,
            bottomImage,
            ImageUtils.getDefaultOptions().setFadeIn(false)
                .setLoadingDrawable(bgDrawable)
        )
    }

    private fun bindCoupons(coupons: List<CouponItem>) {
        couponList.removeAllViews()
        coupons.forEachIndexed { index, item ->
            val card = JymCouponCard(context)
            card.setData(CouponCardMapper.toCouponCard(item))
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Adds an 8dp gap between cards but not above the first one.
                if (index > 0) {
                    topMargin = (8 * density).toInt()
                }
            }
            couponList.addView(card, params)
        }

        // 超过 3 张使用固定高度 320dp，内部滚动
        couponScroll.layoutParams = couponScroll.layoutParams?.apply {
            // Four or more coupons fix the scroll area at 320dp so it scrolls inside; three or
            // fewer let it wrap its content.
            height = when {
                coupons.size > MAX_VISIBLE_COUPONS ->
                    (320 * density)
                        .toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun bindCountdown(result: CouponReceiveResult) {
        val expire = result.expireTime
        currentExpireTime = expire
        // hideCountdown also clears the expiry that was just stored, so a missing or past expiry
        // leaves nothing to resume.
        if (expire == null || expire - System.currentTimeMillis() <= 0) {
            hideCountdown()
            return
        }
        // The label is set only when the countdown will be shown.
        countdownLabel.text = result.expireTimePrefix?.takeIf { it.isNotBlank() }
            ?: context.getString(StringRes2.benefit_coupon_countdown_prefix)

        showCountdown(expire)
    }

    private fun bindButton(result: CouponReceiveResult) {
        // Unlike the other text fields, this uses isNotEmpty, so whitespace-only text is kept as
        // given.
        button.text =
            result.buttonText?.takeIf { it.isNotEmpty() } ?: context.getString(StringRes2.benefit_coupon_button_text)

        // A missing or invalid color leaves the button's current text color.
        parseColor(result.buttonTextColor)?.let { button.setTextColor(it) }

        // Trimmed once at bind time; the callback can receive null.
        val link = result.buttonLink?.trim()
        button.setOnClickListener {
            onButtonClick?.invoke(link)
        }
    }

    private fun noFadeInOptions(placeholderRes: Int): ImageOptions =
        ImageUtils.getDefaultOptions().setFadeIn(false)
            .setLoadingDrawable(ContextCompat.getDrawable(context, placeholderRes))

    /**
     * Returns null for null, blank or unparsable input, because runCatching catches the exception
     * that Color.parseColor throws.
     */
    private fun parseColor(value: String?): Int? {
        if (value.isNullOrBlank()) return null
        return runCatching { Color.parseColor(value.trim()) }.getOrNull()
    }

    /**
     * Makes the row visible, shifts the bottom content, adds the button margin, then starts the
     * timer.
     */
    private fun showCountdown(expireTime: Long) {
        countdownRow.visibility = VISIBLE
        bottomContent.translationY = bottomContentOffsetY
        setButtonTopMargin(resources.getDimensionPixelSize(DimenRes.benefit_coupon_button_top_margin))
        countdown.start(expireTime)
    }

    /**
     * Undoes every step of showCountdown and forgets the stored expiry.
     */
    private fun hideCountdown() {
        countdown.stop()
        countdownRow.visibility = GONE
        bottomContent.translationY = 0f
        setButtonTopMargin(0)
        currentExpireTime = null
    }

    private fun setButtonTopMargin(margin: Int) {
        // Only LinearLayout params are adjusted, and they are reassigned only on a change to avoid
        // a needless relayout.
        val params = button.layoutParams as? LinearLayout.LayoutParams ?: return
        if (params.topMargin != margin) {
            params.topMargin = margin
            button.layoutParams = params
        }
    }

    companion object {
        /**
         * Coupon count above which the list gets a fixed height and scrolls.
         */
        private const val MAX_VISIBLE_COUPONS = 3
    }
}
