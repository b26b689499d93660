/*
 * Binds a price-trend card with an HTML title, a GoodsPriceTrendView fed with priceInfo and, when
 * chartInfo carries a priceTable, a MultiLineChartView drawing a single price line. The card's
 * padding and background depend on subType, switching between a rounded card and a flat strip.
 * When the chart highlights a point, it calls back into this holder, which rewrites the chart
 * title with the point's x label and the price text with its y value. After binding, the listener
 * obtained through getListener, if one is available, is told which data was bound.
 */
package com.gallafen.mall.goodslist3.vh

import android.graphics.Color
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.mall.goodslist3.DeliverCompSubType
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendChart
import com.gallafen.mall.goodslist3.view.GoodsPriceTrendView
import com.gallafen.mall.goodslist3.view.linechart.AxisX
import com.gallafen.mall.goodslist3.view.linechart.ChartPoint
import com.gallafen.mall.goodslist3.view.linechart.HighlightListener
import com.gallafen.mall.goodslist3.view.linechart.HighlightValue
import com.gallafen.mall.goodslist3.view.linechart.LineConfig
import com.gallafen.mall.goodslist3.view.linechart.MultiLineChartView
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.mall.utils.PriceTextFormatter
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import resources.LayoutIds
import resources.StringIds
import resources.ViewIds

/**
 * @desc 商品在售底价走势图
 */
class GoodsPriceTrendChartViewHolder(itemView: View) :
    LogViewHolder<GoodsPriceTrendChart>(itemView) {

    private val contentLayout = itemView.findViewById<View>(ViewIds.contentLayout)
    private val titleTextView = itemView.findViewById<AppCompatTextView>(ViewIds.title)
    private val goodsPriceTrendView =
        itemView.findViewById<GoodsPriceTrendView>(ViewIds.goodsPriceTrendView)

    private val chartLayout = itemView.findViewById<View>(ViewIds.chartLayout)
    private val chartTitleTextView = itemView.findViewById<AppCompatTextView>(ViewIds.chartTitle)
    private val currentMinPriceTextView =
        itemView.findViewById<AppCompatTextView>(ViewIds.currentMinPrice)
    private val multiLineChartView =
        itemView.findViewById<MultiLineChartView>(ViewIds.multiLineChart)

    /**
     * Converted from dp once per holder, so every bind reuses the same pixel sizes.
     */
    private val lineWidth2: Float = DeviceUtils.dpToPxFloat(itemView.context, 2f)
    private val dp12: Float = DeviceUtils.dpToPxFloat(itemView.context, 12f)
    private val dp8: Int = DeviceUtils.dpToPx(itemView.context, 8f)
    private val cardBackgroundColor: Int = Color.WHITE

    override fun onBindData(data: GoodsPriceTrendChart?) {
        super.onBindData(data)

        // 腾讯商品卡片使用圆角卡片样式
        val isTencentStyle = data?.subType == DeliverCompSubType.GOODS_CARD_OF_TENCENT.type
        // The GOODS_CARD_OF_TENCENT subtype gets 12dp padding on all sides and a rounded white
        // background. Every other subtype, and null data, gets only 8dp top and bottom padding and
        // a flat white fill.
        if (isTencentStyle) {
            itemView.setPadding(dp12.toInt(), dp12.toInt(), dp12.toInt(), dp12.toInt())
            contentLayout.background = DrawableCreator.Builder().setCornersRadius(dp12)
                .setSolidColor(cardBackgroundColor)
                .build()
        } else {
            itemView.setPadding(0, dp8, 0, dp8)
            contentLayout.setBackgroundColor(cardBackgroundColor)
        }

        titleTextView.text =
            HtmlCompat.fromHtml(
                data?.title ?: "",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        // 绑定在售底价趋势图
        goodsPriceTrendView.setData(data?.priceInfo)
        // 绑定底价走势图
        val chartInfo = data?.chartInfo
        // Cleared on every bind so a recycled holder does not keep the previous item's label. It
        // is filled again only when the chart reports a highlight.
        chartTitleTextView.text = ""
        val priceTable = chartInfo?.priceTable
        // Without a priceTable the chart section is hidden and no new highlight listener is set
        // for this bind.
        if (priceTable != null) {
            chartLayout.setVisible()
            // An unparseable color string falls back to red through the parse default, and a
            // missing color also gives red.
            val lineColor =
                priceTable.lineInfo?.color?.let { ColorUtils.parseColorSafe(it, Color.RED) }
                    ?: Color.RED
            // Each raw value becomes a point that carries only its y value. A missing value list
            // gives a line with no points.
            val pointList = priceTable.lineInfo?.valList?.map {
                ChartPoint(
                    yValue = it
                )
            } ?: emptyList()
            // Alpha is taken as a 0–1 fraction and scaled to a channel value, e.g. 0.5 × 255 =
            // 127.5, truncated to 127. A missing alpha gives 1, a fully opaque line.
            val lineConfig = LineConfig(
                points = pointList,
                lineColor = Color.argb(
                    ((priceTable.lineInfo?.alpha ?: 1f) * 255).toInt(),
                    Color.red(lineColor),
                    Color.green(lineColor),
                    Color.blue(lineColor)
                ),
                lineWidth = lineWidth2,
                showPoint = true,
                valueUnit = data?.priceInfo?.minPrice?.unit ?: "¥"
            )
            // A missing axis description falls back to a default AxisX.
            multiLineChartView.setData(lineConfig, priceTable.axisX ?: AxisX())

            // Replaced on every bind, so highlights write through this holder's views for the
            // latest bound item.
            multiLineChartView.onHighlightValueChangeListener = (object : HighlightListener {
                override fun onValuesHighlighted(highlightValues: List<HighlightValue>) {
                    // 根据高亮的数据点更新 title
                    highlightValues.firstOrNull()?.let {
                        // Only the first highlighted value is used, and an empty highlight list
                        // leaves both texts unchanged.
                        chartTitleTextView.text = context.getString(StringIds.chartTitleFormat, it.xLabel)
                        // The integer and decimal parts are both drawn at size 14, with a currency
                        // prefix before the number.
                        currentMinPriceTextView.text =
                            PriceTextFormatter.format(
                                price = it.yValue,
                                integerSize = 14,
                                decimalSize = 14,
                                prefix = "￥"
                            )
                    }
                }
            })
        } else {
            chartLayout.setGone()
        }


        // Runs after all views are set, whether or not the chart section is shown.
        getListener<PriceTrendChartListener>()?.onDataBound(data)
    }

    interface PriceTrendChartListener {
        fun onDataBound(data: GoodsPriceTrendChart?)
    }

    companion object {

        private val LAYOUT_ID = LayoutIds.goodsPriceTrendChartItem

        @LayoutRes
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
