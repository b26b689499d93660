/*
 * Base for chat cards that carry a CardItem: it renders the card title, an optional title icon and
 * a single action button, logs an exposure event and flags risk cards for reporting. onBindData
 * drives the path: it calls showCardTitle, which decodes the title through getCardTitle, and then
 * showButtonGroup. Every method first asks InstrumentAPI whether the shared surgeonFlag takes the
 * call, and if so hands it over and skips its own body.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.CardTitle
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtils
import id.HostConfig

abstract class BaseCardChatViewHolder(itemView: View) : BaseChatViewHolder<CardItem>(itemView) {

    private val icon: ImageView? = itemView.findViewById(ResourceIds.icon)
    private val textView: TextView? = itemView.findViewById(ResourceIds.text)
    private val buttonGroup: View? = itemView.findViewById(ResourceIds.button_group)

    /**
     * Strips double-backslash pairs and then parses the string as CardTitle JSON; if parsing
     * throws or yields null, the whole raw string becomes the title, so a plain title such as
     * "Notice" shows as "Notice" with no custom color.
     */
    private fun getCardTitle(cardTitle: String): CardTitle {
        if(InstrumentAPI.support(surgeonFlag,"1135889140")){
            return surgeonFlag?.`surgeon$dispatch`("1135889140",arrayOf(this,cardTitle)) as CardTitle
        }
        return try {
            JsonUtils.parseBean(cardTitle.replace("\\\\", ""), CardTitle::class.java)
        } catch (e: Exception) {
            null
        } ?: CardTitle().apply {
            this.title = cardTitle
        }
    }

    private fun showButtonGroup(buttonItems: List<ButtonItem>?) {
        if(InstrumentAPI.support(surgeonFlag,"1221805185")){
            surgeonFlag?.`surgeon$dispatch`("1221805185",arrayOf(this,buttonItems))
            return
        }
        buttonGroup?.apply {
            // Only the first button is used; its label is actionTitle, falling back to actionName,
            // and a null or empty list hides the group.
            visibility = if (buttonItems.isNullOrEmpty()) {
                View.GONE
            } else {
                itemView.findViewById<TextView>(ResourceIds.btn_text)?.text = buttonItems[0].actionTitle
                    ?: buttonItems[0].actionName

                buttonGroup?.setOnClickListener {
                    if(InstrumentAPI.support(surgeonFlag,"125358144")){
                        surgeonFlag?.`surgeon$dispatch`("125358144",arrayOf(buttonItems,it))
                        return@setOnClickListener
                    }
                    // Relative action URLs are resolved against the configured host
                    Navigation.jumpTo(
                        buttonItems[0].actionUrl?.let {
                            if (!it.startsWith("http")) {
                                "https://" + HostConfig.getHost() + buttonItems[0].actionUrl
                            } else buttonItems[0].actionUrl
                        }, null)
                }
                View.VISIBLE
            }
        }
    }

    private fun showCardTitle(title:String?,cardId:Int?){
        if(InstrumentAPI.support(surgeonFlag,"-1498772328")){
            surgeonFlag?.`surgeon$dispatch`("-1498772328", arrayOf(this, title, cardId))
            return
        }
        // An empty or null title hides both the text and the icon; otherwise the text is shown and
        // the icon depends on cardId.
        if(!TextUtils.isEmpty(title)){
            title?.let { getCardTitle(it)}?.apply {
                textView?.visibility = View.VISIBLE
                textView?.text = this.title ?: ""

                // The color is applied only when the JSON supplies one, with card_title_default
                // passed to parseColorSafe as the fallback.
                if(null !=this.color){
                    textView?.setTextColor(ColorUtils.parseColorSafe(this.color,context.resources.getColor(ColorRes2.card_title_default)))
                }
                icon?.apply {
                    // Ids 19001 to 19003 share the group icon, 19004 and 19005 each have their
                    // own, and any other or null id hides the icon.
                    visibility = if(null !=cardId && ((cardId == 19001) || (cardId == 19002) || (cardId == 19003))
                    ) {
                        setImageResource(DrawableIds.ic_card_title_group);View.VISIBLE
                    }else if(null !=cardId && cardId == 19004){
                        setImageResource(DrawableIds.ic_card_title_19004);View.VISIBLE
                    }else if(null !=cardId && cardId == 19005){
                        setImageResource(DrawableIds.ic_card_title_19005);View.VISIBLE
                    }else View.GONE
                }
            }
        }else{
            textView?.visibility = View.GONE
            icon?.visibility = View.GONE
        }
    }

    override protected fun onVisibleToUserDelay() {
        if(InstrumentAPI.support(surgeonFlag,"-30447584")){
            surgeonFlag?.`surgeon$dispatch`("-30447584", arrayOf<Any>(this))
            return
        }
        super.onVisibleToUserDelay()
        // Logs only while bizParams exist and exposeStatDone is exactly false, so a null flag also
        // skips logging; position is one-based, so item 0 reports "1".
        if (data?.data?.bizParams != null && data != null && data?.data?.exposeStatDone == false) {
            StatParamHelper.addParam( BizLogBuilder.makeShow(
            ).setPageCode(
                "chat_detail",
                "common_card",
                "0"
            ), "position", (itemPosition + 1).toString()
            ).addJsonArgs(data?.data?.bizParams).commit2()
        }
    }

    override protected fun onBindData(data: MessageVo<CardItem>?) {
        if(InstrumentAPI.support(surgeonFlag,"-804488233")){
            surgeonFlag?.`surgeon$dispatch`("-804488233",arrayOf(this,data))
            return
        }
        super.onBindData(data)
        // Null data stops after the base bind; a null cardTitle skips showCardTitle and leaves the
        // title views as they were, while the button group is always refreshed.
        data ?: return
        data?.data?.cardTitle?.let{
            showCardTitle(it,data?.data?.cardId)
        }
        showButtonGroup(data.data?.buttonGroup)
    }

    override fun showReport(data: MessageVo<CardItem>?): Boolean {
        if(InstrumentAPI.support(surgeonFlag,"-341689626")){
            return surgeonFlag?.`surgeon$dispatch`("-341689626", arrayOf(this, data)) as Boolean
        }
        // Either cardType or cartType equal to "riskCard" is enough; null data gives false.
        return data?.data?.cardType == "riskCard" || data?.data?.cartType == "riskCard"
    }

    companion object {
        /**
         * Held in the companion, so one value serves all instances; it starts as null.
         */
        @JvmStatic
        @Transient
        private var surgeonFlag:ISurgeon? = null

    }
}
