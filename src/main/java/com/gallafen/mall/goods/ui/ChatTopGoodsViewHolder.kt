/*
 * Binds one goods entry from a chat top banner into a card with a thumbnail, a title, a price and
 * an action button. Tapping the card opens the goods detail URL. onBindData fills each view from
 * the bean and picks the button label and enabled state from the goods status. When the logged-in
 * user is the seller, the button switches to a management mode and a management URL is requested.
 * The reply is applied only if boundGoods still holds the same bean, so a reply arriving after the
 * holder was rebound to other goods is dropped.
 */
package com.gallafen.mall.goods.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsAPI
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.navigation.Navigation
import resource.Drawables
import request.RequestParams2 as RequestParams
import logging.Logger

/**
 * @description: 商品卡片
 */
class ChatTopGoodsViewHolder(itemView: View) :
    LogViewHolder<ChatTopBannerBean<GoodsListBean>>(itemView) {

    /**
     * Goods from the latest bind, or null when bound without data; the management-URL callback
     * compares it by identity to detect a rebind.
     */
    private var boundGoods: GoodsListBean? = null


    companion object {
        /**
         * Layout id for this card type; getLayoutId exposes it.
         */
        private val LAYOUT_ID: Int = GoodsLayouts.CHAT_TOP_GOODS

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }

    }


    /**
     * Shows the first image, preferring its thumbnail and then its original image. If both are
     * empty the URL is "". A null or empty list hides the view instead, so with a blank thumbnail
     * and a set original image, the original is loaded.
     */
    private fun dealImages(
        imageGoods: ImageLoadView?,
        images: List<GoodsListBean.Images>?
    ) {
        if (images == null || images.isEmpty()) {
            imageGoods?.visibility = View.GONE
            return
        }
        // Restores visibility on every bind, since an earlier bind with no images may have set
        // GONE.
        imageGoods?.visibility = View.VISIBLE
        //缩略图
        val imageUrl =
            if (!TextUtils.isEmpty(images[0]?.fixedWapThumbnail)) {
                images[0]?.fixedWapThumbnail
            } else if (!TextUtils.isEmpty(images[0]?.fixedOriginImage)) {
                images[0]?.fixedOriginImage
            } else {
                ""
            }
        Logger.debug("attachGoodsInfoCards imageUrl=${imageUrl}")
        // The placeholder drawable is shown while the image loads.
        ImageUtils.displayImageWithOptions(
            imageGoods, imageUrl,
            ImageUtils.getDefaultOptions().setLoadingResId(Drawables.PLACEHOLDER)
        )
    }

    override fun onBindData(data: ChatTopBannerBean<GoodsListBean>?) {
        super.onBindData(data)
        // Stored before the async seller branch, so any later bind replaces it and older callbacks
        // can tell they are stale.
        boundGoods = data?.data
        data?.data?.let { goodsBean ->
            dealImages(itemView.findViewById(GoodsViewIds.IMAGE_GOODS), goodsBean.images)
            itemView.findViewById<TextView>(GoodsViewIds.TITLE)?.text = GoodsSpanUtils.buildTitleSpan(goodsBean)
            itemView.findViewById<TextView>(GoodsViewIds.PRICE)?.text =
                (if (!TextUtils.isEmpty(goodsBean.price)) GoodsSpanUtils.buildDefaultPriceSpan(goodsBean.price) else "")
            itemView.setOnClickListener {
                Navigation.jumpTo(goodsBean.detailUrlSeo, null)
            }
            // Reset to disabled on every bind, so a reused holder never keeps an earlier enabled
            // state; only status 3 turns it back on.
            itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).isEnabled = false
            itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).setOnClickListener {
                Navigation.jumpTo(goodsBean.detailUrlSeo, null)
            }
            itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).text =
                when (goodsBean.status) {
                    2 -> "约好交易"
                    3 -> {
                        itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).isEnabled = true
                        "立即购买"
                    }
                    4 -> "已下架"
                    5 -> "已售罄"
                    6 -> "已删除"
                    else -> "审核中"
                }
            // 是否卖家
            if (UserLoginHelper.uid == goodsBean.sellerId) {
                // The seller case overrides the status result: even status 3 ends up disabled
                // until the management URL arrives.
                itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).isEnabled = false
                itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).text = "管理商品"
                (context as? LifecycleOwner)?.launchAndCollect(
                    requestBlock = {
                        MtopServiceFactory.createService(GoodsAPI::class.java).getGoodsManagerUrl(
                            RequestParams.builder().param("goodsId", goodsBean.goodsId).build()
                        )
                    },
                    listenerBuilder = {
                        onSuccess { data ->
                            data?.takeIf { boundGoods === goodsBean }?.let { url ->
                                itemView.findViewById<ButtonView>(GoodsViewIds.BUTTON).apply {
                                    // Enabled only for a non-null URL while this bean is still
                                    // bound; on error or a null reply the button stays disabled
                                    // and only the error is logged.
                                    isEnabled = true
                                    setOnClickListener {
                                        val bundle = Bundle()
                                        // A fixed spm value is passed in the navigation bundle
                                        // with the management URL.
                                        bundle.putString("spm", "gcmall.chat_detail.goods.0")
                                        Navigation.jumpTo(url, bundle)
                                    }
                                }
                            }
                        }
                        onError { code, msg ->
                            Logger.error("attachGoodsInfoCards:code =${code}, msg= ${msg}, goodsId= ${goodsBean.goodsId}")
                        }
                    }
                )
            }
        }
    }

}
