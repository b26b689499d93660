/*
 * Builds a bottom-anchored dialog that breaks a goods price down into the amount paid, the total
 * discount, the original price, one row per promotion and an insurance voucher area. newInstance
 * stores the promotion JSON and two IDs in the fragment arguments. onCreateDialog inflates the
 * layout, sizes the window and calls initView, which wires the close controls and hands off to
 * render. render parses the JSON once, then fills the amounts, the promotion rows and the
 * insurance area in turn. Seckill rows start JymCountDown timers, which are collected in
 * countDownList so that onDismiss can stop them.
 */
package com.gallafen.mall.goods.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.fastjson.JSON
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsResIdPair
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.ui.widget.PromotionAreaView
import com.gallafen.mall.uicomponents.countdown.JymCountDown
import keyboard.BaseDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * "到手价"明细弹窗（底部弹出）。
 *
 * <p>内容：
 * <ol>
 *   <li>关闭按钮</li>
 *   <li>到手价主金额 + "已减 totalDiscountAmount" + 原价</li>
 *   <li>优惠明细列表（promotionList，循环 add row）</li>
 *   <li>保险凭证区（insuranceInfo，可能为 null，整块隐藏）</li>
 * </ol>
 *
 * <p>底部"确定"按钮：点击 dismiss。
 */
class PromotionDetailDialogFragment : BaseWindowDialogFragment() {

    /**
     * newInstance writes these argument keys, and parseArguments and onCreateDialog read them
     * back.
     */
    companion object {
        private const val ARG_PROMOTION_JSON = "promotion_json"
        private const val ARG_GAME_ID = "game_id"
        private const val ARG_GOODS_ID = "goods_id"

        // 文案常量
        private const val DATE_PATTERN = "yyyy.MM.dd"
        /**
         * renderAmounts hardcodes offset 1 as the end of CURRENCY_SYMBOL, so the symbol must stay
         * one character long; renderPromotionList splits at TEXT_DISCOUNT_PREFIX.length instead.
         */
        private const val CURRENCY_SYMBOL = "￥"
        private const val TEXT_TOTAL_DISCOUNT_PREFIX = "已减"
        private const val TEXT_VALID_SUFFIX = "前有效"
        private const val TEXT_DISCOUNT_PREFIX = "减￥"
        private const val TEXT_SECKILL_PREFIX = "距结束还剩 "

        // 颜色常量
        private val COLOR_PROMOTION = Color.parseColor("#FFFF4400")
        private val COLOR_TEXT_GREY = Color.parseColor("#FF999999")

        // 字号常量（sp）
        private const val TEXT_SIZE_PAY_LARGE = 28   // 主金额大字
        /**
         * The span sizes are read as dp because AbsoluteSizeSpan gets dip = true, while
         * TEXT_SIZE_TYPE_LINE goes to setTextSize in SP units.
         */
        private const val TEXT_SIZE_PAY_SMALL = 20   // 主金额小字
        private const val TEXT_SIZE_AMOUNT_LARGE = 16
        private const val TEXT_SIZE_AMOUNT_SMALL = 12
        private const val TEXT_SIZE_TYPE_LINE = 12

        // 业务枚举
        private const val TYPE_SECKILL = "SECKILL"

        /**
         * 创建弹窗实例。
         *
         * @param promotionJson 促销信息 JSON（解析为 GoodsListBean.PromotionInfo）
         * @param gameId        游戏 ID（埋点用）
         * @param goodsId       商品 ID（埋点用）
         */
        fun newInstance(
            promotionJson: String,
            gameId: String?,
            goodsId: String?
        ): PromotionDetailDialogFragment {
            // Setting the arguments before returning keeps the values in the fragment's Bundle, so
            // they are still there if the framework recreates the fragment; a null gameId or
            // goodsId is stored as null.
            return PromotionDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PROMOTION_JSON, promotionJson)
                    putString(ARG_GAME_ID, gameId)
                    putString(ARG_GOODS_ID, goodsId)
                }
            }
        }
    }

    /** 倒计时列表（秒杀倒计时内创建），关闭时统一 stop 兜底 */
    private val countDownList = mutableListOf<JymCountDown>()

    /**
     * The dialog is built here rather than from onCreateView. contentView is inflated with a null
     * parent, so the window attributes set below decide its size.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseDialog(context, GoodsResIdPair.secondResId)
        val contentView = LayoutInflater.from(context).inflate(GoodsLayouts.goods_promotion_detail_dialog, null)
        dialog.setContentView(contentView)

        // Clearing the decor padding and using MATCH_PARENT width with BOTTOM gravity lets the
        // sheet fill the bottom edge. The edited attributes are assigned back so the window
        // applies them.
        val window = dialog.window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.windowAnimations = GoodsResIdPair.firstResId
            lp.gravity = Gravity.BOTTOM
            it.statusBarColor = Color.TRANSPARENT
            it.attributes = lp
        }
        // The back button and taps outside the window both close the dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // The views are filled before the dialog is returned, so they are already populated when
        // it first shows.
        initView(contentView)

        // An exposure event is sent each time onCreateDialog builds the dialog; missing IDs are
        // logged as empty strings.
        BizLogBuilder.createShow()
            .setPageCode("goods_listpage", "price_detail_exp", "")
            .addArg("game_id", arguments?.getString(ARG_GAME_ID) ?: "")
            .addArg("goods_id", arguments?.getString(ARG_GOODS_ID) ?: "")
            .commit2()

        return dialog
    }

    /**
     * Stops every timer that renderTypeLine created and empties the list before the base
     * dismissal, so no countdown keeps running or fires onFinishListener on a dismissed view.
     */
    override fun onDismiss(dialog: DialogInterface) {
        countDownList.forEach { it.stop() }
        countDownList.clear()
        super.onDismiss(dialog)
    }

    private fun initView(contentView: View) {
        // All three controls only dismiss; an id that is not in the layout gives null and is
        // skipped by the safe call.
        contentView.findViewById<ImageView>(GoodsViewIds.iv_close)?.setOnClickListener { dismiss() }
        contentView.findViewById<ImageView>(GoodsViewIds.iv_top_close)?.setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(GoodsViewIds.tv_close_confirm)?.setOnClickListener { dismiss() }
        render(contentView)
    }

    /**
     * Returns null for a missing or empty argument and for any exception thrown while fastjson
     * parses it, so malformed input leaves the bare layout instead of crashing.
     */
    private fun parseArguments(): GoodsListBean.PromotionInfo? {
        val json = arguments?.getString(ARG_PROMOTION_JSON)
        if (json.isNullOrEmpty()) return null
        return try {
            JSON.parseObject(json, GoodsListBean.PromotionInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun render(v: View) {
        // When parsing gives null, nothing is filled; each section below handles its own null
        // fields.
        val info = parseArguments() ?: return
        renderAmounts(v, info)
        renderPromotionList(v, info.promotionList)
        renderInsurance(v, info)
    }

    /**
     * Example: payAmount 12.5 formats to "12.50" with dotIndex 2, and raw is "￥12.50". The spans
     * cover [0,1) "￥" small, [1,3) "12" large and [3,7) ".50" small. dotIndex is measured before
     * the symbol is prepended, so dotIndex + 1 is the dot's index in raw. Locale.US keeps the
     * separator a '.' so that indexOf finds it.
     */
    private fun renderAmounts(v: View, info: GoodsListBean.PromotionInfo) {
        val formatted = String.format(Locale.US, "%.2f", info.payAmount)
        val dotIndex = formatted.indexOf('.')
        val raw = CURRENCY_SYMBOL + formatted
        val span = SpannableString(raw)
        span.setSpan(AbsoluteSizeSpan(TEXT_SIZE_PAY_SMALL, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(TEXT_SIZE_PAY_LARGE, true), 1, dotIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(TEXT_SIZE_PAY_SMALL, true), dotIndex + 1, raw.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        v.findViewById<TextView>(GoodsViewIds.tv_pay_amount)?.text = span
        // The total discount and the original price go through PromotionAreaView.formatPrice, not
        // the "%.2f" used for the paid amount.
        v.findViewById<TextView>(GoodsViewIds.tv_total_discount)?.text =
            TEXT_TOTAL_DISCOUNT_PREFIX + PromotionAreaView.formatPrice(info.totalDiscountAmount)
        val originStr = CURRENCY_SYMBOL + PromotionAreaView.formatPrice(info.originPrice)
        val originSpan = SpannableString(originStr)
        // Only the symbol at index 0 gets the small size; everything after it is large.
        originSpan.setSpan(AbsoluteSizeSpan(TEXT_SIZE_AMOUNT_SMALL, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        originSpan.setSpan(AbsoluteSizeSpan(TEXT_SIZE_AMOUNT_LARGE, true), 1, originStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        v.findViewById<TextView>(GoodsViewIds.tv_origin_price)?.text = originSpan
    }

    /**
     * An empty or null list hides the whole container. Each row is inflated with container as
     * parent but not attached, so it gets LinearLayout params, and is then appended with addView.
     */
    private fun renderPromotionList(v: View, list: List<GoodsListBean.PromotionItem>?) {
        val container = v.findViewById<LinearLayout>(GoodsViewIds.ll_promotion_list) ?: return
        if (list.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        val inflater = LayoutInflater.from(context)
        list.forEach { item ->
            val itemView = inflater.inflate(GoodsLayouts.goods_promotion_item, container, false)
            itemView.findViewById<TextView>(GoodsViewIds.tv_promo_name)?.text =
                if (item.desc.isNullOrEmpty()) item.name else item.desc
            // "减￥" 前缀字号 12，金额数字 16
            val discountText = TEXT_DISCOUNT_PREFIX + PromotionAreaView.formatPrice(item.discountAmount)
            // The split point is the prefix length. For example, if formatPrice returned "5",
            // "减￥5" would get [0,2) at the small size and [2,3) at the large size.
            val discountSpan = SpannableString(discountText)
            discountSpan.setSpan(
                AbsoluteSizeSpan(TEXT_SIZE_AMOUNT_SMALL, true),
                0,
                TEXT_DISCOUNT_PREFIX.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            discountSpan.setSpan(
                AbsoluteSizeSpan(TEXT_SIZE_AMOUNT_LARGE, true),
                TEXT_DISCOUNT_PREFIX.length,
                discountText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<TextView>(GoodsViewIds.tv_promo_amount)?.text = discountSpan
            renderTypeLine(itemView, item)
            container.addView(itemView)
        }
    }

    /**
     * SECKILL items get a live countdown line; every other type gets a static expiry-date line
     * from appendExpireDateLine. An expired seckill returns before visibility is changed, so the
     * container keeps the visibility set by the row layout.
     */
    private fun renderTypeLine(itemView: View, item: GoodsListBean.PromotionItem) {
        val typeContainer = itemView.findViewById<LinearLayout>(GoodsViewIds.ll_promo_type_container) ?: return
        if (item.type == TYPE_SECKILL) {
            // 已结束的秒杀不渲染倒计时
            if (item.expireTime <= System.currentTimeMillis()) return
            typeContainer.visibility = View.VISIBLE
            val prefix = AppCompatTextView(typeContainer.context).apply {
                text = TEXT_SECKILL_PREFIX
                setTextColor(COLOR_PROMOTION)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_TYPE_LINE.toFloat())
                includeFontPadding = false
            }
            // expireTime is compared with System.currentTimeMillis above, so it is an epoch-millis
            // deadline. When the countdown finishes, the whole type line is hidden, prefix
            // included.
            val countDown = JymCountDown(typeContainer.context).apply {
                setFormat(JymCountDown.CountDownFormat.HMS)
                setCountDownStyle(JymCountDown.CountDownStyle.TEXT)
                setCountDownSize(JymCountDown.CountDownSize.SMALL)
                onFinishListener = {
                    typeContainer.visibility = View.GONE
                }
                start(item.expireTime)
            }
            // The countdown is registered so that onDismiss can stop it.
            countDownList.add(countDown)
            typeContainer.addView(prefix, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            typeContainer.addView(countDown, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        } else {
            appendExpireDateLine(typeContainer, item.expireTime)
        }
    }

    /**
     * The declaration shows only when insuranceInfo exists, and the voucher shows only when
     * insuranceVoucher exists. The permanent label shows only when there is no voucher and
     * permanentLabel is non-empty. For example, insuranceInfo with no voucher and a label shows
     * the declaration and the label; with both a voucher and a label, only the voucher is shown.
     */
    private fun renderInsurance(v: View, info: GoodsListBean.PromotionInfo) {
        val declaration = v.findViewById<View>(GoodsViewIds.ll_insurance_declaration)
        val voucher = v.findViewById<View>(GoodsViewIds.ll_voucher_container)
        val iv = info.insuranceInfo
        // 父容器：iv 非 null 才显示，否则整块隐藏
        declaration?.visibility = if (iv == null) View.GONE else View.VISIBLE
        val voucherInfo = iv?.insuranceVoucher
        if (voucherInfo == null) {
            voucher?.visibility = View.GONE
        } else {
            voucher?.visibility = View.VISIBLE
            // A null voucher name is shown as empty text.
            v.findViewById<TextView>(GoodsViewIds.tv_voucher_type)?.text = voucherInfo.name ?: ""
            v.findViewById<TextView>(GoodsViewIds.tv_voucher_date)?.text =
                formatExpireDate(voucherInfo.expireTime) + TEXT_VALID_SUFFIX
        }
        // 永久标签：voucher 为空且 permanentLabel 非空时显示
        val permanentLabel = v.findViewById<View>(GoodsViewIds.ll_permanent_label)
        val labelText = iv?.permanentLabel
        if (voucherInfo == null && !labelText.isNullOrEmpty()) {
            permanentLabel?.visibility = View.VISIBLE
            v.findViewById<TextView>(GoodsViewIds.tv_permanent_label)?.text = labelText
        } else {
            permanentLabel?.visibility = View.GONE
        }
    }

    /**
     * A non-positive expireTime adds nothing and leaves the container's visibility unchanged.
     */
    private fun appendExpireDateLine(typeContainer: LinearLayout, expireTime: Long) {
        if (expireTime <= 0) return
        typeContainer.visibility = View.VISIBLE
        val expireView = AppCompatTextView(typeContainer.context).apply {
            text = formatExpireDate(expireTime) + TEXT_VALID_SUFFIX
            setTextColor(COLOR_TEXT_GREY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_TYPE_LINE.toFloat())
            includeFontPadding = false
        }
        typeContainer.addView(expireView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    /**
     * A new SimpleDateFormat is built on each call and formats in the device's default time zone;
     * Locale.US fixes the digit characters.
     */
    private fun formatExpireDate(timeMillis: Long): String {
        return SimpleDateFormat(DATE_PATTERN, Locale.US).format(Date(timeMillis))
    }
}
