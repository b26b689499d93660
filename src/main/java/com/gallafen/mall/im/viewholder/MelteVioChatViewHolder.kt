/*
 * Fills a chat card row from a message whose CardItem content parses as MelteVioContent. It shows
 * a thumbnail, a title, a paid-amount line, and order number and order time rows that hide when
 * empty. The views are looked up once in init and may be null, so every write uses a safe call.
 * bindChildChatData returns early when the message, its data or the parsed content is missing,
 * which leaves a reused row showing its earlier values.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.MelteVioContent
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.DateUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

class MelteVioChatViewHolder(itemView: View) : BaseCardChatViewHolder(itemView){
    //ui
    private val goodsImage: ImageLoadView?
    private val orderText: TextView?
    private val orderTimeText: TextView?
    private val title: TextView?
    private val priceText: TextView?

    init {
        goodsImage=itemView.findViewById(ResourceIds.goodsImage)
        orderText=itemView.findViewById(ResourceIds.orderNumber)
        orderTimeText=itemView.findViewById(ResourceIds.orderTime)
        title=itemView.findViewById(ResourceIds.title)
        priceText=itemView.findViewById(ResourceIds.price)
    }

    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        // A null message or null card data ends binding before any view is touched.
        val cardItem = data?.data?:return
        // If the content cannot be read as MelteVioContent, binding also stops here.
        val goodsItem = cardItem.getContentObject(MelteVioContent::class.java)?:return
        // The image URL is built for a width of 60dp converted to pixels, and the goods
        // placeholder shows while it loads.
        ImageUtils.displayImageWithOptions(
            goodsImage, ImageUtils.buildWidthUrl(
                goodsItem.image,
                ViewUtils.dipToPxInt(60F)
            ), ImageUtils.getDefaultOptions().setLoadingResId(DrawableIds.goodsPlaceholder)
        )
        title?.text=goodsItem.realTitle
        // The price is placed after the fixed label as it is, with no number formatting.
        priceText?.text= "实付款：¥${goodsItem.price}"
        val orderId = goodsItem.orderId
        // The order number row is shown only for a non-empty id, so a bare label never appears.
        if(!TextUtils.isEmpty(orderId)){
            orderText?.visibility=View.VISIBLE
            orderText?.text= "订单编号: $orderId"
        } else {
            orderText?.visibility=View.GONE
        }
        val orderTime = goodsItem.orderTime
        if(!TextUtils.isEmpty(orderTime)){
            orderTimeText?.visibility=View.VISIBLE
            // orderTime is read as a numeric string, converted with toLong, and formatted using
            // the ISO date-time pattern.
            orderTimeText?.text= "下单时间: " + DateUtils.formatTime(goodsItem.orderTime?.toLong()?:0L, DateUtils.isoDateTimeFormat)
        }else {
            orderTimeText?.visibility=View.GONE
        }
    }
}
