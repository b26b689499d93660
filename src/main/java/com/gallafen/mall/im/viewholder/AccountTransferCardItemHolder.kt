/*
 * Binds a chat-list card that shows an account name, an optional image and a content text, all
 * taken from a CommonCardContent. onBindItemData first offers the call to the shared surgeonFlag
 * through InstrumentAPI and returns if that check passes. Otherwise it parses the JSON in value
 * into a Value, fills the text and image, and makes the name open the account transfer dialog.
 * getLayout gives the layout id for this holder.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.gallafen.mall.im.chat.list.Value
import com.gallafen.mall.ui.resColor
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtils
import nav.PageRouter

class AccountTransferCardItemHolder(view: View): ItemViewHolder<CommonCardContent>(view) {


    private var accountImageView: ImageLoadView? = itemView.findViewById(ResourceIds.account_image)
    private var contentTextView: TextView? = itemView.findViewById(ResourceIds.content)
    private var accountNameTextView: TextView? =itemView.findViewById(ResourceIds.account_name)

    override fun onBindItemData(data: CommonCardContent?) {
        if(InstrumentAPI.support(surgeonFlag,"-314529832")){
            surgeonFlag?.`surgeon$dispatch`("-314529832",arrayOf(this,data))
            return
        }
        super.onBindItemData(data)
        accountNameTextView?.setOnClickListener {
            if(InstrumentAPI.support(surgeonFlag,"1641451269")){
                surgeonFlag?.`surgeon$dispatch`("1641451269",arrayOf(data,it))
                return@setOnClickListener
            }
            // The listener is set again on every bind, so it captures the current item; the
            // extInfo JSON is turned into a Bundle of arguments for the dialog page.
            Navigation.jumpTo(PageRouter.getAccountTransferDialogPage().toAction(JsonUtils.jsonToBundle(data?.extInfo)))
        }
        JsonUtils.parseBean(data?.value, Value::class.java)?.let {
            contentTextView?.text = it.name
            // With an empty icon the image is hidden and the text gets a left padding instead; any
            // non-empty icon keeps the image visible.
            accountImageView?.visibility = if(TextUtils.isEmpty(it.icon)) {
                contentTextView?.setPadding(12.resColor(),0,0,0)
                View.GONE
            }else{
                View.VISIBLE
            }
            ImageUtils.displayImage(accountImageView, it.icon)
        }
        // Visibility follows the raw value string, not whether it parsed, so a non-empty value
        // that fails to parse still leaves the text visible.
        contentTextView?.visibility = if(TextUtils.isEmpty(data?.value))View.GONE else View.VISIBLE
    }

    companion object {
        private val LAYOUT = LayoutIds.item_account_transfer_card
        fun getLayout(): Int {
            if(InstrumentAPI.support(companionSurgeonFlag,"1812041784")){
                return companionSurgeonFlag?.`surgeon$dispatch`("1812041784", arrayOf<Any>(this)) as Int
            }
            return LAYOUT
        }

        /**
         * Held in the companion, so one value serves every instance; it starts as null and is
         * checked before each bind and click body.
         */
        @JvmStatic
        @Transient
        private var surgeonFlag:ISurgeon? = null
        @JvmStatic
        @Transient
        private var companionSurgeonFlag:ISurgeon? = null

    }
}
