/*
 * A list-item widget that shows a goods item's promotion capsule (icon, seckill countdown, name
 * and a "N promotions" count) and an insurance label, all taken from the JSON in the item's
 * "promotion" tag. bindPromotion resets the countdown, gets the parsed info from parsePromotion
 * (cached on the item), sets each child's visibility, and hides the whole view when neither the
 * capsule nor the label has content. trackExposure reads those child visibilities, so it must run
 * after bindPromotion. With labelAutoFit on, onMeasure can hide the insurance label when it
 * doesn't fit beside the capsule. Tapping the capsule logs a click and queues a promotion detail
 * dialog.
 */
package com.gallafen.mall.goods.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.ErrorMessages
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.getGame
import com.gallafen.mall.goods.ui.dialog.PromotionDetailDialogFragment
import com.gallafen.mall.uicomponents.countdown.JymCountDown
import java.math.BigDecimal

class PromotionAreaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageLoadView
    private val countDown: JymCountDown
    private val nameView: AppCompatTextView
    private val moreView: AppCompatTextView
    private val capsuleLayout: LinearLayout
    private val insuranceLabel: AppCompatTextView

    /** 是否需要根据宽度自适应隐藏标签 */
    private val labelAutoFit: Boolean

    /** 用于优惠详情展示的主优惠信息 */
    private var promotionValue: String? = null
    /** 绑定的商品信息 */
    private var goods: GoodsListBean? = null
    /**
     * Kept so onMeasure can skip the fit check without parsing the item again.
     */
    private var hasInsuranceLabel: Boolean = false

    init {
        LayoutInflater.from(context).inflate(GoodsLayouts.view_promotion_area, this, true)
        iconView = findViewById(GoodsViewIds.iv_promotion_icon)
        countDown = findViewById(GoodsViewIds.cd_promotion)
        nameView = findViewById(GoodsViewIds.tv_promotion_name)
        moreView = findViewById(GoodsViewIds.tv_promotion_more)
        capsuleLayout = findViewById(GoodsViewIds.promo_capsule)
        insuranceLabel = findViewById(GoodsViewIds.tv_insurance_label)

        // 是否自动隐藏保险标签
        val typedArray = context.obtainStyledAttributes(attrs, ErrorMessages.PromotionAreaView, defStyleAttr, 0)
        // The TypedArray is recycled in finally even if the read throws; the default of false
        // means the label is never auto-hidden.
        labelAutoFit = try {
            typedArray.getBoolean(ErrorMessages.PromotionAreaView_labelAutoFit, false)
        } finally {
            typedArray.recycle()
        }

        countDown.setFormat(JymCountDown.CountDownFormat.HMS)
        countDown.setCountDownStyle(JymCountDown.CountDownStyle.TEXT)
        countDown.setCountDownSize(JymCountDown.CountDownSize.TINY)

        // Set once only; the handler reads goods and promotionValue at click time, so each rebind
        // changes what a click opens.
        capsuleLayout.setOnClickListener { view -> onCapsuleClick(view) }
    }

    /**
     * Returns true when the view ends up visible. The old countdown is stopped and its listener
     * cleared first, because the view is reused; otherwise a previous item's timer could finish
     * and hide this item's capsule.
     */
    fun bindPromotion(item: GoodsListBean?): Boolean {
        countDown.stop()
        countDown.onFinishListener = null
        // Raw tag string, passed unparsed to the detail dialog on click.
        promotionValue = item?.tagMap?.get("promotion")?.firstOrNull()?.valueInfo
        goods = item

        val promotionInfo = parsePromotion(item)
        val maxPromotion = promotionInfo?.maxPromotion
        val permanentLabel = promotionInfo?.insuranceInfo?.permanentLabel
        val hasInsurance = !permanentLabel.isNullOrEmpty()
        hasInsuranceLabel = hasInsurance

        if (maxPromotion == null && !hasInsurance) {
            visibility = GONE
            return false
        }

        var hasCapsule = false
        val now = System.currentTimeMillis()
        if (maxPromotion != null) {
            // 图标
            val hasIcon = !maxPromotion.icon.isNullOrEmpty()
            if (hasIcon) {
                iconView.visibility = VISIBLE
                ImageUtils.displayImageWithDefaults(iconView, maxPromotion.icon)
            } else {
                iconView.visibility = GONE
            }

            // 倒计时（秒杀类）
            val typeSeckill = "SECKILL" == maxPromotion.type
            // The countdown shows only for type "SECKILL" with expireTime still after now. An
            // expired seckill shows neither countdown nor name. On finish the capsule hides, and
            // the whole view hides too if there is no insurance label.
            if (typeSeckill && maxPromotion.expireTime > now) {
                countDown.visibility = VISIBLE
                countDown.onFinishListener = {
                    capsuleLayout.visibility = GONE
                    if (!hasInsurance) visibility = GONE
                }
                countDown.start(maxPromotion.expireTime)
            } else {
                countDown.visibility = GONE
            }

            // 名称
            if (!typeSeckill) {
                if (!maxPromotion.name.isNullOrEmpty()) {
                    nameView.visibility = VISIBLE
                    nameView.text = maxPromotion.name
                } else {
                    nameView.visibility = GONE
                }
            } else {
                nameView.visibility = GONE
            }

            // “共N种优惠”
            val count = promotionInfo?.promotionList?.size ?: 0
            // 图标或倒计时在前时需要分隔符
            val hasLeading = hasIcon || (typeSeckill && maxPromotion.expireTime > now)
            // The count is the size of promotionList. For example, 3 entries with an icon shown
            // give " | 共3种优惠"; a single entry hides this text.
            if (count > 1) {
                moreView.visibility = VISIBLE
                val sep = if (hasLeading) " | " else ""
                moreView.text = sep + "共" + count + "种优惠"
            } else {
                moreView.visibility = GONE
            }

            // The capsule is shown only if some child has content. For example, an expired seckill
            // with no icon and one promotion gives false.
            hasCapsule = hasLeading || (!typeSeckill && !maxPromotion.name.isNullOrEmpty()) || count > 1
        }

        // 胶囊
        capsuleLayout.visibility = if (hasCapsule) VISIBLE else GONE

        // 保险标签
        if (hasInsurance) {
            insuranceLabel.visibility = VISIBLE
            insuranceLabel.text = permanentLabel
        } else {
            insuranceLabel.visibility = GONE
            insuranceLabel.text = ""
        }

        // This is also reached when maxPromotion exists but its capsule turned out empty.
        if (!hasCapsule && !hasInsurance) {
            visibility = GONE
            return false
        } else {
            visibility = VISIBLE
        }
        return true
    }

    /**
     * Each kind of exposure is logged at most once per item, because flags stored on the bean
     * persist across rebinds. Only children that are visible at call time count.
     */
    fun trackExposure(item: GoodsListBean?) {
        if (item == null) return
        if (visibility != VISIBLE) return

        // 胶囊优惠条曝光（每商品一次）
        if (capsuleLayout.visibility == VISIBLE && !item.discountBarExposed) {
            item.discountBarExposed = true
            BizLogBuilder.createShow()
                .setPageCode("goods_listpage", "discount_bar_exp", "")
                .addArg("game_id", item.getGame()?.valueId ?: "")
                .addArg("goods_id", item.goodsId ?: "")
                .commit2()
        }
        // 保险优惠条曝光（每商品一次）
        if (insuranceLabel.visibility == VISIBLE && !item.insuranceBarExposed) {
            item.insuranceBarExposed = true
            // insurance_discount_type prefers the voucher name and falls back to permanentLabel.
            // It reads item.promotionInfo, which is set only once parsePromotion has run.
            BizLogBuilder.createShow()
                .setPageCode("goods_listpage", "insurance_bar_exp", "")
                .addArg("game_id", item.getGame()?.valueId ?: "")
                .addArg("goods_id", item.goodsId ?: "")
                .addArg("insurance_discount_type", item.promotionInfo?.insuranceInfo?.insuranceVoucher?.name
                    ?: item.promotionInfo?.insuranceInfo?.permanentLabel ?: "")
                .commit2()
        }
    }

    /**
     * After the normal pass, this checks whether capsule plus label fit in the width and measures
     * again only if the label's visibility flips. For example, 300 available against capsule 180,
     * text 100, label padding 16 and margins 8 gives 304, so the label hides. bindPromotion later
     * sets it VISIBLE again.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!labelAutoFit || !hasInsuranceLabel) return
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // An UNSPECIFIED width has no limit to fit within.
        if (widthMode == MeasureSpec.UNSPECIFIED) return

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val paddingTotal = paddingLeft + paddingRight
        val available = widthSize - paddingTotal

        // This is the capsule's width from the first super.onMeasure.
        val capsuleW = if (capsuleLayout.visibility == VISIBLE) capsuleLayout.measuredWidth else 0
        val lp = insuranceLabel.layoutParams as? ViewGroup.MarginLayoutParams
        val marginSide = (lp?.marginStart ?: 0) + (lp?.marginEnd ?: 0)
        // The text is measured with the paint rather than taken from measuredWidth, since a GONE
        // label is not measured by the LinearLayout and its measured width would be stale.
        val textW = Math.ceil(insuranceLabel.paint.measureText(insuranceLabel.text?.toString()
            ?: "").toDouble()).toInt()
        val paddingLabel = insuranceLabel.paddingLeft + insuranceLabel.paddingRight

        val fit = capsuleW + textW + paddingLabel + marginSide <= available
        val shouldShow = insuranceLabel.visibility == VISIBLE
        if (fit != shouldShow) {
            insuranceLabel.visibility = if (fit) VISIBLE else GONE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    companion object {

        @JvmStatic
        fun hasPromotionDiscount(promotionInfo: GoodsListBean.PromotionInfo?): Boolean {
            // True only for a strictly positive totalDiscountAmount.
            return promotionInfo != null && promotionInfo.totalDiscountAmount > 0.0
        }

        @JvmStatic
        fun parsePromotion(item: GoodsListBean?): GoodsListBean.PromotionInfo? {
            if (item == null) return null
            // promotionParsed is set before parsing, so an empty tag or bad JSON is not retried;
            // later calls return the cached promotionInfo. The early return below leaves
            // promotionInfo unchanged.
            if (item.promotionParsed) return item.promotionInfo
            item.promotionParsed = true
            val tagMap = item.tagMap
            val promotionTag = tagMap?.get("promotion")?.firstOrNull()
            val raw = promotionTag?.valueInfo
            if (raw == null || raw.isEmpty()) return null
            var info: GoodsListBean.PromotionInfo? = null
            try {
                // Parse exceptions are swallowed, leaving info null, and that null is cached on
                // the item.
                info = JSON.parseObject(raw, GoodsListBean.PromotionInfo::class.java)
            } catch (ignore: Exception) {
            }
            item.promotionInfo = info
            return info
        }

        @JvmStatic
        fun formatPrice(amount: Double): String {
            // For example, 12.50 becomes "12.5" and 100.0 becomes "100", because toPlainString
            // avoids the 1E+2 form that stripping zeros produces.
            return BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString()
        }
    }

    /**
     * 点击胶囊优惠区域（跳转优惠详情）
     */
    private fun onCapsuleClick(v: View) {
        val item = goods
        if (item != null) {
            BizLogBuilder.createClick()
                .setPageCode("goods_listpage", "discount_bar_clk", "")
                .addArg("game_id", item.getGame()?.valueId ?: "")
                .addArg("goods_id", item.goodsId ?: "")
                .commit2()
        }
        // The click is logged even when there is no value. The dialog opens only with a value and
        // a FragmentActivity context.
        val value = promotionValue ?: return
        val ctx = context
        if (ctx is FragmentActivity) {
            JymWindowQueue.getLazyInstance()
                .enqueueWindow(
                    PromotionDetailDialogFragment.newInstance(
                        value,
                        if (goods != null) goods!!.getGame()?.valueId else null,
                        if (goods != null) goods!!.goodsId else null
                    ),
                    ctx,
                    true
                )
        }
    }
}
