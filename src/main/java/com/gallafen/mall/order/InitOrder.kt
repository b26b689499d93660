/*
 * Startup task that, when run, gets the IM service and registers an order card creator for the
 * chat top banner, together with an OrderChatTopBannerTypeStrategy. The creator pairs the order
 * banner view type with a factory that builds ChatTopOrderViewHolder instances.
 */
package com.gallafen.mall.order

import android.view.LayoutInflater
import android.view.ViewGroup
import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMChatTopCardCreator
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.order.bean.OrderBean
import com.gallafen.mall.order.view.ChatTopOrderViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ViewHolderCreator
import com.r2.diablo.arch.componnent.axis.AxisManager

class InitOrder : NamedTask("InitOrder") {

    companion object {}

    override fun run() {
        // Resolved inside run, so registration happens only when the task executes.
        val axisService = AxisManager.getAxis(IMService::class.java)
        axisService.registerChatTopBanner(object : IMChatTopCardCreator<OrderBean> {
            override fun createChatTopCardViewHolder(parentViewGroup: ViewGroup): Pair<Int, ViewHolderCreator<ItemViewHolder<ChatTopBannerBean<OrderBean>>>> {
                // The factory ignores its own parent and viewType arguments and inflates against
                // the parentViewGroup passed to createChatTopCardViewHolder.
                return Pair(OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE, ViewHolderCreator { parent, viewType ->
                    val itemView = LayoutInflater.from(parentViewGroup.context).inflate(ChatTopOrderViewHolder.getLayoutId(), parentViewGroup, false)
                    ChatTopOrderViewHolder(itemView)
                })
            }
        }, OrderChatTopBannerTypeStrategy())
    }
}
