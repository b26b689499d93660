package com.gallafen.mall.message.ui

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.mall.R
import com.gallafen.mall.message.MessageAdapterCreatorManager
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.viewmodel.MsgViewModel
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.Notification2
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications

/**
 * The message center (router key messageCenter, the home page's "message" tab): one list made of
 * the sections that modules register through IMessageService (highest priority first), headed by
 * the center's own prompt cards. A section registered while the page shows is added at once.
 * "全部已读" clears the unread counts of every section and of the message categories; the server's
 * right menu (getImMsgListPage, fetched with the business section) adds its entries beside it.
 */
@RegisterNotifications("registerMessageCenterAdapterCreatorNotify")
class MessageCenterFragment : BaseDataFragment() {

    private val msgViewModel: MsgViewModel by viewModels()

    private var recyclerView: RecyclerView? = null

    private val shownMenus = HashSet<String>()

    override fun getContentLayout(): Int = R.layout.fragment_message_center

    override fun getBizLogPageName(): String = "message_center"

    override fun onInitView(view: View) {
        MessageAdapterCreatorManager.instance.addCreator(BizMsgAdapterCreator())
        val toolbar = view.findViewById<Toolbar>(MessageIds.toolbar)
            .addItem(ItemText(context, "消息"))
            .addItem(ItemSpace(context))
            .addItem(ItemText(context, "全部已读") { clearUnread() })
        // the server's right menu, each entry once however often the sections fetch it
        msgViewModel.menuListLiveData.observe(viewLifecycleOwner) { menus ->
            menus.filter { shownMenus.add(it.actionName) }.forEach { menu ->
                toolbar.addItem(ItemText(context, menu.actionName) { Navigation.jumpTo(menu.actionUrl, null) })
            }
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.message_center_list).apply {
            layoutManager = LinearLayoutManager(context)
        }
        bindSections()
    }

    /** Builds the list from every registered section; each starts fetching its data. */
    private fun bindSections() {
        val sections = MessageAdapterCreatorManager.instance.sortedCreators.mapNotNull { creator ->
            creator.createAdapter(this)?.also { creator.fetchBizData { } }
        }
        recyclerView?.adapter = ConcatAdapter(sections)
    }

    private fun clearUnread() {
        MessageAdapterCreatorManager.instance.sortedCreators.forEach { it.clearUnReadCount() }
        msgViewModel.clearMsgCategoryUnreadCount()
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        if (notification.key == "registerMessageCenterAdapterCreatorNotify" && recyclerView != null) {
            bindSections()
        }
    }
}
