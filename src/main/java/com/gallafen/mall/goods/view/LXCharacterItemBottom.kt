/*
 * Fills a product card's footer from a GoodsListBean. It inflates its layout into itself and
 * caches four text views, and initCharacterBottomData writes the price, promo text, first discount
 * label and value tag into them. The method is meant to be called again on each bind: it resets
 * the price and hides the promo and discount views before deciding what to show.
 */
package com.gallafen.mall.goods.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.gallafen.base.common.CollectionUtils
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean

class LXCharacterItemBottom  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): LinearLayoutCompat(context, attrs, defStyleAttr) {
    /*初始化View*/
    private var price : TextView? = null
    private var discount: TextView? = null
    private var valueTag: TextView? = null
    private var goodPromo : TextView? = null
    init {
        LayoutInflater.from(context).inflate(GoodsLayouts.lxCharacterItemBottom, this)
        this.price = findViewById<TextView>(GoodsViewIds.price)
        this.discount = findViewById<TextView>(GoodsViewIds.discount)
        this.valueTag = findViewById<TextView>(GoodsViewIds.valueTag)
        this.goodPromo = findViewById<TextView>(GoodsViewIds.goodPromo)
    }

    /**
     * A null bean clears the price and hides both promo views, leaving the value tag untouched.
     */
    fun initCharacterBottomData(goodsListBean: GoodsListBean?){
        if (!TextUtils.isEmpty(goodsListBean?.price)) {
            price?.text = GoodsSpanUtils.buildPriceSpan(goodsListBean?.price, 15)
        } else {
            price?.text = ""
        }
        goodPromo?.visibility = View.GONE
        discount?.visibility= View.GONE

        // The run block yields the discount object only when isSuccess equals "1" and null
        // otherwise, so the apply block below runs only for a successful discount.
        goodsListBean?.getGoodsDiscount()?.run {
            isSuccess.let { s->
                if ("1"== s){
                    this
                }else{
                    null
                }
            }
        }?.apply {
            if (!TextUtils.isEmpty(amountName)) {
                goodPromo?.visibility = View.VISIBLE
                goodPromo?.text = amountName
            }

            if (!CollectionUtils.isEmpty(labelList)) {
                discount?.visibility = View.VISIBLE
                discount?.text = labelList.first()
            }
        }

        goodsListBean?.tagMap?.run {
            // Only the first entry's tagName is used; an absent or empty list leaves the view's
            // current text in place.
            val valuableTagList = this["valuableTag"]
            if (!valuableTagList.isNullOrEmpty()){
                valueTag?.text = valuableTagList.first().tagName
            }
        }


    }
}
