/*
 * Binds a price-trend list item: a title, minimum, current and maximum prices, and a subscribe
 * button whose colour, visible views and click handling depend on the subscription status.
 * onBindData passes a non-null item to bindDataInternal, which fills the views and then reports
 * the bind through PriceTrendListener. A click reaches that listener only while the item is
 * unsubscribed.
 */
package com.gallafen.mall.goodslist3.vh

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import res.R
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrend
import com.gallafen.mall.goodslist3.utils.PriceSpanBuilder
import com.gallafen.mall.utils.PriceTextFormatter
import com.gallafen.mall.utils.setDebounceClickListener
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

/**
 * 商品价格走势VH
 */
class GoodsPriceTrendViewHolder(itemView: View) :
    LogViewHolder<GoodsPriceTrend>(itemView) {

    private val titleTextView = itemView.findViewById<AppCompatTextView>(R.id.titleTextView)
    private val minTitleTextView = itemView.findViewById<AppCompatTextView>(R.id.minTvTitle)
    private val minPriceTextView = itemView.findViewById<AppCompatTextView>(R.id.minTvPrice)
    private val avgPriceTextView = itemView.findViewById<AppCompatTextView>(R.id.avgPrice)
    private val maxPriceTextView = itemView.findViewById<AppCompatTextView>(R.id.maxPrice)

    private val trendImageView = itemView.findViewById<AppCompatImageView>(R.id.trendImageView)
    private val subscribeLayout = itemView.findViewById<View>(R.id.subscribeLayout)
    private val unSubscribeTextView = itemView.findViewById<AppCompatTextView>(R.id.unsubscribeTv)

    private val subscribeTextView = itemView.findViewById<AppCompatTextView>(R.id.subscribeBtnTv)

    private val subscribeDescTextView = itemView.findViewById<AppCompatTextView>(R.id.subscribeBtnDesc)

    /**
     * Corner radius of the subscribe button, converted from 20dp to pixels once per holder.
     */
    private val dp20 = DeviceUtils.dpToPxFloat(itemView.context, 20f)

    @SuppressLint("SetTextI18n")
    private fun bindDataInternal(trend: GoodsPriceTrend) {
        // The body reads the holder's data property for each field and uses the trend parameter
        // only for onTrendBind.
        val title = data.title
        // An empty or null title clears the view; otherwise its HTML markup is rendered with
        // legacy mode.
        titleTextView.text = if (title.isNullOrEmpty()) {
            ""
        } else {
            HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        val priceInfo = data.priceInfo
        val min = priceInfo?.minPrice
        minTitleTextView.text = min?.text
        // A missing entry shows a price of 0 with the "￥" unit, drawn with both size arguments set
        // to 14.
        minPriceTextView.text =
            PriceTextFormatter.formatPrice(min?.unit ?: "￥", 14, min?.price ?: 0f, 14)

        val color = ContextCompat.getColor(itemView.context, R.color.price_trend_text)

        val avg = priceInfo?.curPrice
        // Current and maximum prices share one colour and use an empty label when their text is
        // missing.
        avgPriceTextView.text =
            PriceSpanBuilder.buildPriceText(avg?.text ?: "", avg?.price ?: 0f, avg?.unit ?: "￥", color)
        val max = priceInfo?.maxPrice
        maxPriceTextView.text =
            PriceSpanBuilder.buildPriceText(max?.text ?: "", max?.price ?: 0f, max?.unit ?: "￥", color)

        // The fill colour is chosen per branch below, and the background is built from this
        // builder after the branch.
        var backgroundDrawable = DrawableCreator.Builder()
            .setCornersRadius(dp20)

        // Missing price info is treated like a subscribed item, so the subscribed texts are set to
        // null.
        if (priceInfo == null || priceInfo.subscribeStatus) {
            //已订阅
            backgroundDrawable.setSolidColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.price_trend_subscribed_bg
                )
            ).build()
            unSubscribeTextView.setGone()
            subscribeTextView.setVisible()
            subscribeDescTextView.setVisible()
            subscribeTextView.text = priceInfo?.statusBtnTitleOnSubscribe
            subscribeDescTextView.text = priceInfo?.btnDescOnSubscribe
        } else {
            //未订阅
            backgroundDrawable.setSolidColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.price_trend_unsubscribed_bg
                )
            ).build()
            unSubscribeTextView.setVisible()
            subscribeTextView.setGone()
            subscribeDescTextView.setGone()
            // Only the unsubscribed label is shown here; the other two views are hidden.
            unSubscribeTextView.text = priceInfo.statusBtnTitle
        }
        subscribeLayout.background = backgroundDrawable.build()

        // The listener keeps the priceInfo of this bind, so a click uses the status from the last
        // bind. A subscribed item ignores the click.
        subscribeLayout.setDebounceClickListener {
            if (priceInfo == null || priceInfo.subscribeStatus) {
                //已订阅
            } else {
                (listener as PriceTrendListener?)?.onSubscribeClick(data)
            }
        }
        (listener as PriceTrendListener?)?.onTrendBind(trend)
    }

    /**
     * A null item skips bindDataInternal, so the views keep the previous item's content.
     */
    override fun onBindData(data: GoodsPriceTrend?) {
        super.onBindData(data)
        data?.apply {
            bindDataInternal(this)
        }
    }

    /**
     * Gives the item layout that this holder's views are looked up in.
     */
    companion object {
        private val LAYOUT_ID = R.layout.view_goods_price_trend
        fun getLayoutId() = LAYOUT_ID
    }

    /**
     * Callbacks for the host: onTrendBind runs after every bind of a non-null item, and
     * onSubscribeClick runs when an unsubscribed item's button is tapped.
     */
    interface PriceTrendListener {
        fun onTrendBind(data: GoodsPriceTrend)

        fun onSubscribeClick(data: GoodsPriceTrend)
    }
}
