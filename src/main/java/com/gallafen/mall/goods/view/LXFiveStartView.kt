/*
 * Shows a five-star rating built from five image views in an inflated layout. The views are kept
 * in starList in layout order, so a list index matches a star's position, and initRed sets each
 * star's drawable from that index.
 */
package com.gallafen.mall.goods.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds

/**
 * desc 自定义五星评价view
 */
class LXFiveStartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayoutCompat(context, attrs, defStyleAttr) {

    /*5个星星*/
    private val starList: ArrayList<AppCompatImageView?> = ArrayList()
    private var star1: AppCompatImageView? = null
    private var star2: AppCompatImageView? = null
    private var star3: AppCompatImageView? = null
    private var star4: AppCompatImageView? = null
    private var star5: AppCompatImageView? = null

    /**
     * Adding in this order makes index 0 the first star.
     */
    init {
        LayoutInflater.from(context).inflate(GoodsLayouts.lxFiveStartView, this)
        star1= findViewById(GoodsViewIds.star1)
        starList.add(star1)
        star2= findViewById(GoodsViewIds.star2)
        starList.add(star2)
        star3= findViewById(GoodsViewIds.star3)
        starList.add(star3)
        star4= findViewById(GoodsViewIds.star4)
        starList.add(star4)
        star5= findViewById(GoodsViewIds.star5)
        starList.add(star5)
    }

    /*初始化星级*/
    fun initRed(red: Int, @DrawableRes redIcon: Int, @DrawableRes yellowIcon : Int){
        starList.forEachIndexed { index, appCompatImageView ->
            when(index){
                /*红色的*/
                in 0 until red -> {
                    appCompatImageView?.setImageResource(redIcon)
                }
                /*黄色的*/
                else -> {
                    appCompatImageView?.setImageResource(yellowIcon)
                }
            }
        }
    }

}
