/*
 * Floating card for one sold-item result. Inflation happens in init. setSoldInfo fills the image,
 * title and two promotion texts, and binds the sell and close buttons. soldInfoFloatListener holds
 * the receiver of those taps. The click handlers read the listener at tap time, so a listener set
 * after setSoldInfo still receives them.
 */
package com.gallafen.mall.index.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.index.bean.SoldInfoResult
import com.noober.background.view.BLImageView
import com.noober.background.view.BLTextView
import res.IdRes2
import res.LayoutRes2

/**
 * 卖货信息浮窗
 */
public class SoldInfoFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Backing field for soldInfoFloatListener; while null, sell and close taps are ignored.
     */
    private var listener: SoldInfoFloatListener? = null

    init {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(LayoutRes2.soldInfoFloat, this, true)
        // Set after inflation so the inflated children stack vertically.
        orientation = VERTICAL
    }

    /**
     * 设置卖货信息
     */
    fun setSoldInfo(soldInfoResult: SoldInfoResult) {
        val ivIcon = findViewById<ImageLoadView>(IdRes2.soldInfoItemImage)
        ImageUtils.displayImageWithOptions(ivIcon, soldInfoResult.itemImageUrl)
        val tvTitle = findViewById<TextView>(IdRes2.soldInfoTitle)
        tvTitle.text = soldInfoResult.realTitle
        val tv1 = findViewById<TextView>(IdRes2.soldInfoFirstPromotion)
        // A null promotionDesc leaves both promotion lines with null text, which a TextView shows
        // as empty.
        tv1.text = soldInfoResult.promotionDesc?.firstPromotionText
        val tv2 = findViewById<TextView>(IdRes2.soldInfoSecondPromotion)
        tv2.text = soldInfoResult.promotionDesc?.secondPromotionText
        val tvSell = findViewById<BLTextView>(IdRes2.soldInfoSell)
        // Each setSoldInfo call replaces the previous click listeners, so taps report the
        // SoldInfoResult from the latest call.
        tvSell.setOnClickListener {
            if (listener != null) {
                listener!!.onSellClick(soldInfoResult)
            }
        }
        val ivClose = findViewById<BLImageView>(IdRes2.soldInfoClose)
        ivClose.setOnClickListener {
            if (listener != null) {
                listener!!.onCloseClick(soldInfoResult)
            }
        }
    }

    var soldInfoFloatListener: SoldInfoFloatListener?
        get() = listener
        set(listener) {
            this.listener = listener
        }

}
