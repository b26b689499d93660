/*
 * Implements IGoodsService and is registered for that interface, so other modules reach it through
 * the service locator rather than by constructing it. It has no fields and no shared state, so its
 * methods can be called in any order. Its methods build goods title and price spans, register a
 * goods banner with the IM chat top-banner service, collect distinct big-image URLs, and return
 * pairs of layout id and holder class that list adapters use to create goods item views.
 */
package com.gallafen.mall.goods

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.image.GoodsBigImageUrlResolver
import com.gallafen.mall.goods.ui.BrowsingModeGoodsItemViewHolder
import com.gallafen.mall.goods.ui.DefaultGoods3ItemShowStrategy
import com.gallafen.mall.goods.ui.GoodsBigImageItemHolder
import com.gallafen.mall.goods.ui.GoodsItemCharacterHolder
import com.gallafen.mall.goods.ui.GoodsItemHolder
import com.gallafen.mall.goods.ui.GoodsItemHolder3
import com.gallafen.mall.goods.ui.GoodsRecommendCardHolder
import com.gallafen.mall.goods.ui.cw.CWGoodsItemHolder
import com.gallafen.mall.goods.ui.s3.LXS3CharacterViewHolder
import com.gallafen.mall.im.api.IChatTopBanner
import com.gallafen.mall.im.api.IChatTopBannerCallback
import com.gallafen.mall.im.api.IChatTopBannerData
import com.gallafen.mall.im.api.IConversationProvider
import com.gallafen.mall.im.api.IConversationRoute
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.api.ITopBannerInfo
import com.gallafen.mall.ui.TagSpan
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.library.base.util.ViewUtils

@ServiceRegister(serviceInterface = IGoodsService::class)
class GoodsService : IGoodsService {

    override fun getSimplifyGoodsTitle(
        goodsTitle: String?,
        firstCategoryName: String?,
        firstCategoryId: String?,
    ): SpannableString? {
        // Both the title and the category name must be non-empty. Otherwise the method returns
        // null, so "Shoes" with an empty category gives null.
        if (!TextUtils.isEmpty(goodsTitle) && !TextUtils.isEmpty(firstCategoryName)) {
            // The category name is placed in front so the tag span can start at 0. For example,
            // "Toys" + "Robot" gives "ToysRobot", and the span then covers indices 0 to 4.
            val simplifyText = firstCategoryName + goodsTitle
            val spannableString = SpannableString(simplifyText)

            // The category id, not the name, is handed to parseColorSafe with the same constant as
            // fallback. A null id skips parsing and uses that constant directly.
            val categoryColorValue = firstCategoryId?.let {
                ColorUtils.parseColorSafe(it, 0xFF05B4FF.toInt())
            } ?: 0xFF05B4FF.toInt()
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the tag joins the span,
            // while text appended after it stays plain. The elvis fallback to 0 is never reached,
            // because the name was checked non-empty above.
            spannableString.setSpan(
                TagSpan(
                    firstCategoryName,
                    categoryColorValue,
                    Color.WHITE,
                    ViewUtils.dipToPx(4f),
                ),
                0,
                firstCategoryName?.length ?: 0,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )

            return spannableString
        }
        return null
    }

    override fun registerIMChatTopCard() {
        // If no IMService is found, the safe call skips registration without any error.
        ServiceLocator.get(IMService::class.java)
            ?.registerChatTopBanner(
                object : IChatTopBannerCallback {
                    override fun createChatTopBanner(context: Context): IChatTopBanner {
                        return GoodsChatTopBanner(context)
                    }

                    override fun getBannerInfo(
                        provider: IConversationProvider,
                        dataHandler: IChatTopBannerData,
                        tryRoute: IConversationRoute,
                    ): ITopBannerInfo? {
                        // A missing arguments bundle or key becomes an empty string. As a result,
                        // this callback always returns a non-null banner info typed as a goods
                        // banner.
                        val itemInfo = provider.arguments?.getString("itemInfo", "") ?: ""
                        val title = provider.arguments?.getString("title", "") ?: ""
                        return GoodsTopBannerInfo(
                            titleText = title,
                            itemInfo = itemInfo,
                            bannerType = IChatTopBannerData.TYPE_GOODS,
                        )
                    }

                    // The remaining lifecycle hooks do nothing, and no anchor view is supplied.
                    override fun awake(route: IConversationRoute?) {}

                    override fun onInvisible() {}

                    override fun create(chatData: Any?) {}

                    override fun getAnchorView(): View? = null

                    override fun exposure() {}
                },
                GoodsChatTopBannerTypeStrategy(),
            )
    }

    override fun resolveGoodsBigImageUrls(
        goodsList: List<IGoodsListBean>,
    ): List<String> {
        // mapNotNull drops goods for which the resolver returns null, and distinct keeps only the
        // first occurrence of each URL in order. For example, [a, null, a, b] becomes [a, b].
        return goodsList.asSequence().mapNotNull {
            GoodsBigImageUrlResolver.resolveBigImageUrl(it.goodListBean)
        }.distinct().toList()
    }

    override fun getBrowsingModeGoodsViewHolder(): Pair<Int, Class<out ItemViewHolder<GoodsListBean>>> {
        return Pair(BrowsingModeGoodsItemViewHolder.getLayoutId(), BrowsingModeGoodsItemViewHolder::class.java)
    }

    override fun getCWGoodsViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>> {
        return Pair(GoodsLayouts.cwGoodsItem, CWGoodsItemHolder::class.java)
    }

    override fun getDefaultGoodsItemShowStrategy(): GoodsItemShowStrategy {
        return DefaultGoods3ItemShowStrategy()
    }

    /**
     * The flag only chooses between the grey and plain layouts; the same holder class serves both.
     */
    override fun getGoodsBigImageViewHolder(isGreyBg: Boolean): Pair<Int, Class<out ItemViewHolder<*>>> {
        return Pair(
            if(isGreyBg) GoodsLayouts.bigImageGrey else GoodsLayouts.bigImage,
            GoodsBigImageItemHolder::class.java
        )
    }

    override fun getGoodsCharacterViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>> {
        return Pair(GoodsItemCharacterHolder.getLayoutId(), GoodsItemCharacterHolder::class.java)
    }

    override fun getGoodsPriceStyleString(
        price: String?,
        priceUnitSize: Int,
    ): SpannableString? {
        // Price styling is delegated entirely to GoodsSpanUtils, passing priceUnitSize through
        // unchanged.
        return GoodsSpanUtils.buildPriceSpan(price, priceUnitSize)
    }

    override fun getGoodsS3CharacterViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>> {
        return Pair(LXS3CharacterViewHolder.getLayoutId(), LXS3CharacterViewHolder::class.java)
    }

    override fun getGoodsViewHolder3(): Pair<Int, Class<out ItemViewHolder<*>>> {
        return Pair(GoodsLayouts.goodsItem3, GoodsItemHolder3::class.java)
    }

    /**
     * Unlike the other getters, this returns only the holder class with no layout id. Callers must
     * obtain the layout some other way.
     */
    override fun getItemViewHolder(): Class<*> {
        return GoodsItemHolder::class.java
    }

    override fun getRecommendGoodsHolder(cardStyle: Boolean?): Pair<Int, Class<out ItemViewHolder<*>>> {
        // Only an explicit true selects the card layout; both null and false fall back to the
        // plain layout.
        return Pair(if(cardStyle == true) GoodsRecommendCardHolder.getCardLayout() else GoodsRecommendCardHolder.getLayout(),
            GoodsRecommendCardHolder::class.java)
    }
}
