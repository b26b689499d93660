/*
 * A kept service contract that hands out goods list view holders as Int-and-class pairs, builds
 * styled SpannableString titles and prices, registers an IM chat-top card and resolves big-image
 * URLs from goods lists.
 */
package com.gallafen.mall.goods.api

import android.text.SpannableString
import androidx.annotation.Keep
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

@Keep
interface IGoodsService {


    fun getGoodsCharacterViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>>

    /**
     * Unlike the other holder getters, this returns a bare class with no Int paired to it.
     */
    fun getItemViewHolder(): Class<*>

    fun getGoodsViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>>

    fun getGoodsS3CharacterViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>>

    fun getCWGoodsViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>>

    /**
     * cardStyle is nullable, so callers may pass null as well as true or false; it defaults to
     * false.
     */
    fun getRecommendGoodsHolder(cardStyle: Boolean? = false): Pair<Int, Class<out ItemViewHolder<*>>>

    fun getDefaultGoodsItemShowStrategy(): GoodsItemShowStrategy

    /**
     * Every input is nullable, and the result may be null.
     */
    fun getSimplifyGoodsTitle(
        goodsTitle: String?,
        firstCategoryName: String?,
        firstCatColor: String?
    ): SpannableString?

    fun getGoodsPriceStyleString(price: String?, priceUnitSize: Int): SpannableString?

    fun registerIMChatTopCard()

    /**
     * 获取浏览模式商品列表项 ViewHolder
     */
    fun getBrowsingModeGoodsViewHolder(): Pair<Int, Class<out ItemViewHolder<GoodsListBean>>>

    /**
     * 获取商品大图卡片 ViewHolder
     * @param isGreyBg 是否使用灰色背景
     */
    fun getGoodsBigImageViewHolder(isGreyBg: Boolean): Pair<Int, Class<out ItemViewHolder<*>>>

    /**
     * 从商品列表中解析出有效的大图 URL 列表
     * @param goodsList 商品列表
     */
    fun resolveGoodsBigImageUrls(goodsList: List<out IGoodsListBean>): List<String>
}
