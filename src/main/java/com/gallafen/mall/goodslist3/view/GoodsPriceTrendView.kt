/*
 * Shows a rounded card with a title and three prices (lowest, current and highest) that describe a
 * goods price trend. The init block inflates the layout into this view, gives it an 8dp-radius
 * card-coloured background and 12dp padding on every side, then looks up the four text views that
 * setData later fills. Each price goes through bindPrice, which shows "--" for a missing price and
 * otherwise a highlighted span from PriceSpanBuilder.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import app.resources.IdRes
import app.resources.LayoutRes
import com.gallafen.mall.goodslist3.bean.GoodsPrice
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendDesc
import com.gallafen.mall.goodslist3.utils.PriceSpanBuilder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.library.base.util.DeviceUtils

class GoodsPriceTrendView : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private val currentPriceTitleTextView: AppCompatTextView
    private val currentPriceTextView: AppCompatTextView
    private val minPriceTextView: AppCompatTextView
    private val maxPriceTextView: AppCompatTextView

    /**
     * The layout must be inflated before the lookups below, because each lookup searches only the
     * views this inflate call added.
     */
    init {
        inflate(context, LayoutRes.goods_price_trend_view, this)
        background = DrawableCreator.Builder()
            .setCornersRadius(DeviceUtils.dpToPxFloat(context, 8f))
            .setSolidColor(ContextCompat.getColor(context, ColorRes.card_background))
            .build()
        // Padding is applied after the background because assigning a background can replace the
        // view's padding with the drawable's own.
        val padding = DeviceUtils.dpToPx(context, 12f)
        setPadding(padding, padding, padding, padding)
        currentPriceTitleTextView = findViewById(IdRes.currentPriceTitleTextView)
        currentPriceTextView = findViewById(IdRes.currentPriceTextView)
        minPriceTextView = findViewById(IdRes.minPriceTextView)
        maxPriceTextView = findViewById(IdRes.maxPriceTextView)
    }

    /**
     * A null description shows "--" instead of keeping stale text; otherwise its text, price and
     * unit are combined by PriceSpanBuilder using the price highlight colour.
     */
    private fun bindPrice(textView: TextView, priceDesc: GoodsPriceTrendDesc?) {
        if (priceDesc == null) {
            textView.text = "--"
            return
        }
        textView.text = PriceSpanBuilder.buildPriceText(
            priceDesc.text,
            priceDesc.price,
            priceDesc.unit,
            ContextCompat.getColor(context, ColorRes.price_highlight),
            true
        )
    }

    /**
     * A null bean returns before any view is touched, so whatever was bound last stays visible; a
     * non-null bean rebinds all four views, and any missing price becomes "--".
     */
    fun setData(data: GoodsPrice?) {
        if (data == null) {
            return
        }
        currentPriceTitleTextView.text = data.title
        bindPrice(minPriceTextView, data.minPrice)
        bindPrice(currentPriceTextView, data.curPrice)
        bindPrice(maxPriceTextView, data.maxPrice)
    }
}
