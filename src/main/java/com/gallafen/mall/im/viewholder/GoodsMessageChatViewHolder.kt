/*
 * Binds a goods card message by reading a GoodsMessageContent from the card item, then filling the
 * image, the price, the title and a source hint. The image is loaded at a width of 67dp. The price
 * text comes from IGoodsService. When the card is clicked, the detail URL may be rewritten to
 * enrich its liveInfo query parameter, the app navigates with an spm bundle, and the listener's
 * onDataBound is called with false. When the message becomes visible, onVisibleToUserDelay calls
 * onDataBound with true.
 */
package com.gallafen.mall.im.viewholder

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.GoodsMessageContent
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.base.DiablobaseApp
import java.net.URLDecoder
import log.AppLog

/**
 * 商品卡片消息聊天视图持有者
 * 负责展示商品卡片的消息内容，包括图片、标题、价格等信息
 */
class GoodsMessageChatViewHolder(itemView: View) : BaseMessageChatViewHolder<CardItem>(itemView) {

    // 商品卡片容器
    private val textView: ConstraintLayout? = itemView.findViewById(ResourceIds.goods_card_layout)

    // 商品图片加载视图
    private val goodsImageLoadView: ImageLoadView? = itemView.findViewById(ResourceIds.goods_image)

    // 商品标题文本视图
    private val goodsTitle: TextView? = itemView.findViewById(ResourceIds.goods_title)

    // 商品价格文本视图
    private val goodsPrice: TextView? = itemView.findViewById(ResourceIds.goods_price)

    // 来源提示布局
    private val layout: LinearLayout? = itemView.findViewById(ResourceIds.goods_source_layout)
    
    // 来源提示文本视图
    private val urlText: TextView? = itemView.findViewById(ResourceIds.goods_source_text)

    /**
     * 绑定子聊天数据
     * @param data 消息数据对象
     */
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        // A null message, or one without card data, returns early and leaves whatever this
        // recycled holder showed before, except the click handler, which is cleared.
        textView?.setOnClickListener(null)
        if (data != null) {
            data.data?.let { itemData ->
                // 获取商品消息内容
                val content = itemData.getContentObject(GoodsMessageContent::class.java)
                if (content != null) {
                    // 设置点击事件，处理商品详情页跳转
                    textView?.setOnClickListener {
                        // The URL is read when the click happens, from the content captured at
                        // bind time.
                        val detailUrl = content.detailUrl
                        // Typed Any? because it ends up holding either the original String or a
                        // rebuilt Uri, and jumpTo receives toString() of either one.
                        var url: Any? = detailUrl
                        // 含 liveInfo 参数的链接：为 liveInfo 补充版本号与应用标识后重新拼接查询参数
                        if (detailUrl?.contains("liveInfo") == true) {
                            try {
                                val params = mutableMapOf<String, String?>()
                                // The whole URL is decoded before parsing, so an encoded query
                                // string can be split into its parameters.
                                val decodedUrl = URLDecoder.decode(content.detailUrl, "UTF-8")
                                var uri = if(decodedUrl != null) Uri.parse(decodedUrl) else null
                                val uriBuilder: Uri.Builder? = uri?.buildUpon()
                                // Every query parameter is copied in order, because mutableMapOf
                                // keeps insertion order. A name that appears more than once keeps
                                // only the first value that getQueryParameter returns.
                                uri?.queryParameterNames?.forEach {
                                    if (it == "liveInfo") {
                                        // The liveInfo value is parsed as a JSON object so fields
                                        // can be added to it.
                                        val json = JSON.parseObject(uri.getQueryParameter(it))
                                        json?.let { liveInfo ->
                                            liveInfo["ver"] = 2
                                            // For example, liveInfo={"id":1} becomes
                                            // {"id":1,"ver":2,"from_app_key":<app key>} before it
                                            // is put back into params.
                                            liveInfo["from_app_key"] =
                                                DiablobaseApp.getInstance().options.appKey
                                        }
                                        params[it] = json.toString()
                                    } else {
                                        // Other parameters are carried over unchanged.
                                        params[it] = uri.getQueryParameter(it)
                                    }
                                }


                                // If "liveInfo" matched only outside the query, params is empty
                                // and the existing query is left as it is.
                                if (params.isNotEmpty()) {
                                    // The old query is cleared first so the rewritten liveInfo
                                    // does not sit beside the original one.
                                    uriBuilder?.clearQuery()
                                    params.forEach { (key, value) ->
                                        uriBuilder?.appendQueryParameter(key, value.toString())
                                    }
                                }

                                // Navigation then uses the decoded and rebuilt Uri.
                                url = uriBuilder?.build() ?: content.detailUrl
                            } catch (e: Exception) {
                                // A decoding or JSON parsing error is logged and the click still
                                // navigates, using the unmodified URL.
                                AppLog.error(e)
                                url = content.detailUrl
                            }
                        }

                        val bundle = Bundle()
                        // The spm value built from these three segments travels with the
                        // navigation.
                        bundle.putString("spm", buildSpmRaw("chat_detail", "recovery_popup", "recovery_goods"))
                        Navigation.jumpTo(url?.toString(), bundle)
                        (listener as? MessageMenuCallback<Any?>)?.onDataBound(content,itemPosition,false)

                    }

                    // 加载商品图片
                    ImageUtils.displayImageWithOptions(
                        goodsImageLoadView,
                        ImageUtils.buildWidthUrl(
                            content.image,
                            ViewUtils.dipToPxInt(67f)
                        )
                    )

                    // 设置商品价格
                    goodsPrice?.let {
                        // A null price is passed as an empty string.
                        it.text = ServiceLocator.getService(IGoodsService::class.java)?.getGoodsPriceStyleString(content.price.orEmpty(),10)
                    }

                    // 设置商品标题
                    goodsTitle?.text = data.data?.cardTitle

                    // 根据是否隐藏头像切换来源提示
                    avatarImage?.let {
                        // This toggle runs only when the base class supplies an avatar view.
                        if (content.hideAccountPic == true) {
                            // A hidden avatar is replaced by the "来自商品" hint.
                            layout?.visibility = View.VISIBLE
                            urlText?.text = "来自商品"
                            // INVISIBLE rather than GONE keeps the avatar's space, so the bubble
                            // stays in place.
                            it.visibility = View.INVISIBLE
                        } else {
                            // The hint is hidden again for cards that show the avatar, since this
                            // holder can be reused.
                            layout?.visibility = View.GONE
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * 消息可见状态延迟处理
     * 当消息对用户可见时，通知监听器进行相关处理
     */
    override fun onVisibleToUserDelay() {
        // The base behaviour runs first, then the exposure is reported.
        super.onVisibleToUserDelay()
        // The content passed to the listener may be null if the card has none.
        if (data is MessageVo<*>){
            (data as MessageVo<CardItem>)?.let {
                (listener as? MessageMenuCallback<Any?>)?.onDataBound(it.data?.getContentObject(GoodsMessageContent::class.java),itemPosition,true)
            }
        }

    }
}
