package com.gallafen.mall.order

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.GlobalContext
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.order.bean.OrderBean
import com.gallafen.mall.order.view.ChatTopOrderViewHolder
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.componnent.axis.AxisManager
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * T13: the stage plan's InitOrder registers the order card of the chat top banner with the IM
 * service; the card the chat builds for the order type shows the order's tag and title and its
 * order-detail button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InitOrderTest {

    @Test
    fun initOrderRegistersTheOrderCardOfTheChatTop() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        ServiceLocator.init(app, false)
        (LaunchTaskRegistry().createTask("InitOrder") as NamedTask).run()

        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val factory = ItemViewHolderFactory<TypeEntry<ChatTopBannerBean<*>>>()
        (AxisManager.getAxis(IMService::class.java) as IMModule).attachChatTopBannerViewHolder(parent, factory)
        val holder = factory.getViewHolderCreators()
            .get(OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE)
            .create(parent, OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE) as ChatTopOrderViewHolder

        holder.bindItem(ChatTopBannerBean(OrderBean().apply {
            orderId = "O1"
            orderTag = "待发货"
            title = "王者荣耀账号"
            orderDetailUrl = "https://a.market.example/order/O1"
        }, conversationId = "c1"))

        assertEquals("待发货 王者荣耀账号", holder.itemView.findViewById<TextView>(OrderIds.title_text).text.toString())
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(OrderIds.navigation_btn).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(OrderIds.csim_entrance).visibility)
    }
}
