/*
 * Fills one order card in the chat top banner with its image, tag-prefixed title, price, detail
 * link, a view-order button and a seller chat entrance. onBindData sets every view and click
 * listener from the bound ChatTopBannerBean, and each listener reads that bean when clicked.
 * onVisibleToUserDelay later reads the holder's current data to log an exposure event. Exposure
 * and button-click events all report the same order id, chat id and 1-based position.
 */
package com.gallafen.mall.order.view

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.common.bean.addParam
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.order.OrderExtraResourceIds
import com.gallafen.mall.order.OrderIds
import com.gallafen.mall.order.OrderResourceIds
import com.gallafen.mall.order.OrderSecondaryResourceIds
import com.gallafen.mall.order.bean.OrderBean
import com.gallafen.mall.ui.TagSpan
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewUtils

class ChatTopOrderViewHolder(itemView: View) : LogViewHolder<ChatTopBannerBean<OrderBean>>(itemView) {

    private var goodsImage = itemView.findViewById<ImageLoadView>(OrderIds.goods_image)
    private var titleText = itemView.findViewById<TextView>(OrderIds.title_text)
    private var tvPrice = itemView.findViewById<TextView>(OrderIds.tv_price)
    // 查看订单按钮
    private var navigationBtn = itemView.findViewById<ButtonView>(OrderIds.navigation_btn)
    private var goneView = itemView.findViewById<View>(OrderIds.gone_view)
    // 卖方立即聊聊
    private var csimEntrance = itemView.findViewById<ChatCSIMEntranceView>(OrderIds.csim_entrance)
    private var isShowAnnotation = true
    companion object {
        /**
         * The layout id comes from a shared resource table, not a literal.
         */
        private var LAYOUT_ID = OrderSecondaryResourceIds.firstResId
        fun getLayoutId() = LAYOUT_ID
    }

    override fun onBindData(data: ChatTopBannerBean<OrderBean>?) {
        super.onBindData(data)
        // Visibility is chosen from whether iconUrl is non-empty, and the image is requested only
        // in that branch, at a width of 57dp converted to pixels.
        goodsImage?.setVisibility(if (!TextUtils.isEmpty(data?.data?.iconUrl)) {
            ImageUtils.displayImageWithOptions(
                goodsImage,
                ImageUtils.buildWidthUrl(data?.data?.iconUrl, ViewUtils.dipToPxInt(57f)),
                ImageUtils.getDefaultOptions().setLoadingResId(OrderExtraResourceIds.firstResId)
            )
            View.VISIBLE
        } else {
            View.GONE
        })

        if (!TextUtils.isEmpty(data?.data?.title)) {
            val tagSpan =
                SpannableString("${data?.data?.orderTag} ${data?.data?.title}").apply {
                    setSpan(
                        TagSpan(
                            data?.data?.orderTag,
                            context.resources.getColor(OrderResourceIds.firstResId),
                            context.resources.getColor(OrderResourceIds.firstResId),
                            ViewUtils.dipToPx(4f),
                            Paint.Style.STROKE,
                            1
                        ),
                        0,
                        data?.data?.orderTag?.length ?: 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            titleText?.text = tagSpan
        } else {
            // Cleared explicitly so a reused holder does not keep the previous order's title.
            titleText?.text = ""
        }

        // A null price counts as 0 and skips this block, and in that case tvPrice's visibility is
        // left unchanged.
        if ((data?.data?.goodsPrice ?: 0) > 0) {
            val priceStr =
                (ServiceLocator.getService(IGoodsService::class.java))?.getGoodsPriceStyleString((data?.data?.goodsPrice!!.toDouble() / 100).toString(), 10)
            // The price is shown only when the goods service exists and returns non-empty text,
            // and is hidden otherwise.
            tvPrice?.isVisible = if (!TextUtils.isEmpty(priceStr)) {
                tvPrice?.text = priceStr
                true
            } else {
                false
            }
        }

        if (!TextUtils.isEmpty(data?.data?.detailUrl)) {
            itemView.setOnClickListener {
                Navigation.jumpTo(data?.data?.detailUrl, null)
            }
        } else {
            // Removing the listener stops a recycled view from opening the previous order's link.
            itemView.setOnClickListener(null)
        }
        // The button is visible only when orderDetailUrl is set, and a click logs the event before
        // navigating.
        navigationBtn?.isVisible = if (!TextUtils.isEmpty(data?.data?.orderDetailUrl)) {
            navigationBtn?.setOnClickListener {
                BizLogBuilder.createShow()
                    .setPageCode("chat_detail", "order_card_detail", "clk")
                    .addParam(
                        "order_id",
                        data?.data?.orderId
                    )        //订单id
                    .addParam("chat_id", data?.conversationId)  //聊天id
                    .addArg("url", data?.data?.orderDetailUrl)  //按钮跳转链接
                    .addParam("position", (itemPosition + 1).toString())  //在浮层Item中位置（从1开始）
                    .commit2()
                Navigation.jumpTo(data?.data?.orderDetailUrl, null)
            }
            true
        } else {
            false
        }

        // The chat entrance and goneView are always shown or hidden together, and both depend only
        // on onSaleConversationUrl.
        if (!TextUtils.isEmpty(data?.data?.onSaleConversationUrl)) {
            csimEntrance?.setText(data?.data?.onSaleConversationBtnName)
            csimEntrance?.isVisible = true
            goneView?.isVisible = true
            csimEntrance?.setOnClickListener {
                BizLogBuilder.createShow()
                    .setPageCode("chat_detail", "order_card_chat", "clk")
                    .addParam(
                        "order_id",
                        data?.data?.orderId
                    )        //订单id
                    .addParam("chat_id", data?.conversationId)  //聊天id
                    .addArg("url", data?.data?.onSaleConversationUrl)  //按钮跳转链接
                    .addParam("position", (itemPosition+ 1).toString())  //在浮层Item中位置（从1开始）
                    .commit2()
                Navigation.jumpTo(data?.data?.onSaleConversationUrl, null)
            }
            csimEntrance?.setShown(true)
        } else {
            csimEntrance?.isVisible = false
            goneView?.isVisible = false
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The third page code is "0" for this exposure event, while the two buttons log "clk".
        BizLogBuilder.createShow()
            .setPageCode("chat_detail", "order_card", "0")
            .addParam(
                "order_id",
                data?.data?.orderId
            )
            .addParam(
                "chat_id",
                data?.conversationId
            )
            .addParam("position", (itemPosition+ 1).toString())  //在浮层Item中位置（从1开始）
            .commit2()
    }

}
