/*
 * Binds a card message's optional sub-content block, a tappable container with an image, a title
 * and a text body. onBindItemData first offers the call to the ISurgeon in `$surgeonFlag` and runs
 * its own body only when that object does not support the key. getLayoutId and the click handler
 * follow the same pattern. A card with sub content gets its container shown, filled and made
 * clickable, and a card without it gets the container hidden.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation

class CommonCardSubContentItemHolder(view: View) :
    ItemViewHolder<MessageVo<CardItem>>(view) {

    /**
     * Views are looked up once per holder and reused on every later binding.
     */
    private val subContainer : View = itemView.findViewById(ResourceIds.sub_container)
    private val subImage : ImageView = itemView.findViewById(ResourceIds.iv_sub_image)

    private val subTitle : TextView = itemView.findViewById(ResourceIds.tvCardSubTitle)
    private val subContent : TextView = itemView.findViewById(ResourceIds.tvSubContentText)

    override fun onBindItemData(data: MessageVo<CardItem>?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "405685203")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("405685203", arrayOf<Any?>(this, data))
            return
        }
        super.onBindItemData(data)
        // Views change only when both the message and its card payload are non-null.
        data?.data?.let { card ->
            card.subContent?.let { sub ->
                subContainer.visibility = View.VISIBLE
                // Each bind replaces the previous listener, so a tap always acts on the sub
                // content bound last.
                subContainer.setOnClickListener {
                    if (InstrumentAPI.support(`$surgeonFlag`, "-422734116")) {
                        `$surgeonFlag`!!.`surgeon$dispatch`("-422734116", arrayOf<Any?>(sub, it))
                    } else {
                        // With a null or empty navigationUrl the tap does nothing, but the
                        // container stays visible.
                        if (!TextUtils.isEmpty(sub.navigationUrl)) {
                            Navigation.jumpTo(sub.navigationUrl, null)
                        }

                    }
                }

                ImageUtils.displayImage(subImage, sub.imageUrl)
                subTitle.text = sub.title
                subContent.text = sub.content
            } ?: run {
                // no sub content on this card: hide its section
                subContainer.visibility = View.GONE
            }
        }
    }

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardSubContent
        /**
         * Returns LAYOUT unless the ISurgeon supports this key; in that case its result is cast to
         * Int.
         */
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "-1915446140")) `$surgeonFlag`!!.`surgeon$dispatch`("-1915446140", arrayOf<Any?>(this)) as Int else LAYOUT

    }

}
