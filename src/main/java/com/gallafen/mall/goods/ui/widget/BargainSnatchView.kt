/*
 * Shows a bargain-snatch price strip for a goods item, reading its data from a JSON tag on that
 * item. The static parse step decodes the tag once per item and caches both the result and a
 * computed end time on the item itself. bind then compares that end time with the clock and draws
 * either a live countdown state or the ended state. When the countdown expires on screen, its
 * finish listener calls renderEnded, so the strip changes style without another bind; renderEnded
 * then clears that listener and stops the countdown.
 */
package com.gallafen.mall.goods.ui.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.ErrorMessages
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.uicomponents.countdown.JymCountDown
import com.gallafen.mall.uicomponents.price.JymPrice

/**
 * 砍价抢购标签栏：
 * - 解析 tagMap 中的 bargainSnatchInfo，展示抢购价、已减金额、原价与倒计时，倒计时结束后切换为已恢复原价样式
 * - mode=1 使用大号布局，其余使用小号布局
 */
class BargainSnatchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG_BARGAIN_SNATCH = "bargainSnatchInfo"
        private const val MODE_SMALL = 0
        private const val MODE_BIG = 1
        private const val RESTORED_TEXT = "已恢复原价"

        const val PRICE_GAP_PREFIX = "已减"
        const val ORIGIN_PRICE_PREFIX = "￥"

        /**
         * 解析商品的砍价抢购信息，结果缓存在 item 上，并根据 snatchRemains 计算抢购结束时间。
         */
        @JvmStatic
        fun parse(item: GoodsListBean?): GoodsListBean.BargainSnatchInfo? {
            if (item == null) return null
            // The parsed flag is set before decoding, so an item whose tag is missing or malformed
            // is not decoded again and keeps returning null.
            if (item.bargainSnatchParsed) return item.bargainSnatchInfo
            item.bargainSnatchParsed = true
            val tag = item.tagMap?.get(TAG_BARGAIN_SNATCH)?.firstOrNull()
            val valueInfo = tag?.valueInfo
            if (valueInfo.isNullOrEmpty()) return null
            // Malformed JSON is swallowed and handled the same as a missing tag.
            val info = try {
                JSON.parseObject(valueInfo, GoodsListBean.BargainSnatchInfo::class.java)
            } catch (e: Exception) {
                null
            }
            item.bargainSnatchInfo = info
            if (info != null) {
                // The end time is anchored to when the item was received, or to now if no positive
                // receive time is set. For example, a receive time of 1,000,000 ms with
                // snatchRemains 90 gives an end of 1,090,000 ms, and later binds keep counting
                // toward that same instant.
                val receivedTimeMillis = if (item.receivedTimeMillis > 0) item.receivedTimeMillis else System.currentTimeMillis()
                // 结束时间只在首次解析时计算一次
                item.snatchEndTimeMillis = receivedTimeMillis + (info.snatchRemains * 1000L)
            }
            return info
        }
    }

    private val ivBg: ImageLoadView
    private val ivIcon: ImageLoadView
    private val tvSnatchPrice: JymPrice
    private val tvPriceGap: AppCompatTextView
    private val tvOriginPrice: AppCompatTextView
    private val countDown: JymCountDown

    init {
        // With no attrs, or no mode attribute, the small layout is used; any mode other than
        // MODE_BIG also falls back to it.
        val mode = attrs?.let {
            val a = context.obtainStyledAttributes(it, ErrorMessages.BargainSnatchView)
            val value = a.getInt(ErrorMessages.BargainSnatchView_mode, MODE_SMALL)
            a.recycle()
            value
        } ?: MODE_SMALL
        val layoutRes = when (mode) {
            MODE_BIG -> GoodsLayouts.layout_bargain_snatch_big
            else -> GoodsLayouts.layout_bargain_snatch_small
        }
        // The layout is attached to this view, so the lookups below search its children, and both
        // layouts must contain every id used here.
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        ivBg = findViewById(GoodsViewIds.iv_bargain_bg)
        ivIcon = findViewById(GoodsViewIds.iv_bargain_icon)
        tvSnatchPrice = findViewById(GoodsViewIds.tv_bargain_snatch_price)
        tvPriceGap = findViewById(GoodsViewIds.tv_bargain_price_gap)
        tvOriginPrice = findViewById(GoodsViewIds.tv_bargain_origin_price)
        countDown = findViewById(GoodsViewIds.cd_bargain)

        tvSnatchPrice.priceSize = JymPrice.PriceSize.SIZE_20
        countDown.setFormat(JymCountDown.CountDownFormat.HMS)
        countDown.setCountDownSize(JymCountDown.CountDownSize.SMALL)
    }

    /**
     * Returns whether the strip is visible after binding.
     */
    fun bind(item: GoodsListBean?): Boolean {
        val info = parse(item)
        val hidePrice = item?.extInfo?.hidePrice == true
        // The strip is shown only when the tag parsed and extInfo.hidePrice is true. Every hidden
        // path also stops the countdown, so a reused view keeps no running timer.
        if (info == null || item == null || !hidePrice) {
            countDown.stop()
            visibility = View.GONE
            return false
        }
        visibility = View.VISIBLE
        // An end time equal to now counts as ended, so a snatchRemains of 0 shows the ended state
        // immediately.
        val ended = item.snatchEndTimeMillis <= System.currentTimeMillis()

        // The snatch price is set in both states, and a null price shows as empty text.
        tvSnatchPrice.price = info.snatchPrice ?: ""
        if (ended) {
            renderEnded(info)
        } else {
            ImageUtils.displayImageWithOptions(ivBg, info.backgroundUrl)
            ImageUtils.displayImageWithOptions(ivIcon, info.iconUrl)
            if (info.priceGap.isNullOrEmpty()) {
                tvPriceGap.visibility = GONE
            } else {
                tvPriceGap.visibility = VISIBLE
                tvPriceGap.text = PRICE_GAP_PREFIX + info.priceGap
            }
            tvOriginPrice.text = ORIGIN_PRICE_PREFIX + JymPrice.Companion.formatPrice(info.itemPrice ?: "")
            // The strike flag is added with or, and renderEnded removes only that bit, so
            // switching states on a reused view leaves no stale strike-through.
            tvOriginPrice.paintFlags = tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            countDown.setCountDownStyle(JymCountDown.CountDownStyle.RED)
            // The listener is replaced on each bind and captures the current info, so an expiry
            // draws the ended images of the most recently bound item.
            countDown.onFinishListener = {
                renderEnded(info)
            }
            countDown.start(item.snatchEndTimeMillis)
        }
        return true
    }

    private fun renderEnded(info: GoodsListBean.BargainSnatchInfo) {
        ImageUtils.displayImageWithOptions(ivBg, info.finishedBackgroundUrl)
        ImageUtils.displayImageWithOptions(ivIcon, info.finishedIconUrl)
        tvPriceGap.visibility = GONE
        tvOriginPrice.text = RESTORED_TEXT
        tvOriginPrice.paintFlags = tvOriginPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // The listener is dropped first, so no later finish event from this countdown reaches
        // renderEnded.
        countDown.onFinishListener = null
        countDown.stop()
        countDown.setCountDownStyle(JymCountDown.CountDownStyle.DISABLED)
    }
}
