package com.gallafen.mall.im.chat.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.mall.R
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.viewholder.BaseChatViewHolder
import com.gallafen.mall.im.viewholder.CommonCardChatViewHolder
import com.gallafen.mall.im.viewholder.CommonFunctionCardChatViewHolder
import com.gallafen.mall.im.viewholder.GoodsMessageChatViewHolder
import com.gallafen.mall.im.viewholder.ImageMessageChatChatViewHolder
import com.gallafen.mall.im.viewholder.MelteVioChatViewHolder
import com.gallafen.mall.im.viewholder.MessageEmoticonViewHolder
import com.gallafen.mall.im.viewholder.TextCardChatViewHolder
import com.gallafen.mall.im.viewholder.TextMessageChatViewHolder
import com.gallafen.mall.im.viewholder.UnknownChatChatViewHolder
import com.gallafen.mall.im.viewholder._21006CardChatViewHolder
import com.gallafen.mall.im.viewmodel.ChatListViewModel
import com.gallafen.mall.im.viewmodel.ChatViewModel
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.im.widget.MessagePopupMenu
import com.gallafen.mall.im.widget.PopupMenuType
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import nav.PageRouter
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * The chat page's message list (a child of ChatFragment in its chatListContainer): the messages
 * of the bound conversation as ChatListViewModel pages and converts them, one row type a message
 * kind and side (sent 1, received 2); older messages load when the list is pulled past its top.
 */
class ChatListFragment : BaseDataFragment() {

    val viewModel: ChatListViewModel by viewModels(factoryProducer = ChatListViewModelFactoryProvider)

    /** The chat page's own view model (ChatFragment holds this list as a child). */
    val chatViewModel: ChatViewModel by viewModels(ownerProducer = { requireParentFragment() })

    private var recyclerView: RecyclerView? = null

    private var conversationInfo: ConversationInfo? = null

    /** The proxy bound before the fragment was attached (ChatFragment binds right after adding it). */
    private var pendingProxy: MessageModuleProxy? = null

    override fun getContentLayout(): Int = R.layout.chat_list_fragment

    override fun getBizLogPageName(): String = "chat_detail"

    override fun onInitView(view: View) {
        val factory = ItemViewHolderFactory<TypeEntry<MessageVo<*>>> { list, position -> list[position].itemType }
        val rowListener: Any? = ChatListFragmentFactory2UnreadHandler(this, conversationInfo ?: ConversationInfo(), requireActivity())
        factory.add(10001, BaseChatViewHolder.LAYOUT_SEND_TEXT_MESSAGE, TextMessageChatViewHolder::class.java, rowListener)
        factory.add(10002, BaseChatViewHolder.LAYOUT_RECEIVE_TEXT_MESSAGE, TextMessageChatViewHolder::class.java, rowListener)
        factory.add(10101, BaseChatViewHolder.LAYOUT_SEND_IMAGE_MESSAGE, ImageMessageChatChatViewHolder::class.java, rowListener)
        factory.add(10102, BaseChatViewHolder.LAYOUT_RECEIVE_IMAGE_MESSAGE, ImageMessageChatChatViewHolder::class.java, rowListener)
        // common cards (CardMessageAdapter's type 20016 and the side): their rows' buttons and tips report to the tip listener
        val cardListener = ChatListFragmentFactory2TipListener(this)
        factory.add(200161, BaseChatViewHolder.LAYOUT_SEND_CARD_20016, CommonCardChatViewHolder::class.java, cardListener)
        factory.add(200162, BaseChatViewHolder.LAYOUT_RECEIVE_CARD_20016, CommonCardChatViewHolder::class.java, cardListener)
        // goods cards (card 0, and 10012 as SendMessageViewModel sends a goods) and emoji cards (50000), by side
        factory.add(10111, BaseChatViewHolder.LAYOUT_SEND_GOODS_MESSAGE, GoodsMessageChatViewHolder::class.java, rowListener)
        factory.add(10112, BaseChatViewHolder.LAYOUT_RECEIVE_GOODS_MESSAGE, GoodsMessageChatViewHolder::class.java, rowListener)
        factory.add(10121, BaseChatViewHolder.LAYOUT_SEND_GOODS_MESSAGE, GoodsMessageChatViewHolder::class.java, rowListener)
        factory.add(10122, BaseChatViewHolder.LAYOUT_RECEIVE_GOODS_MESSAGE, GoodsMessageChatViewHolder::class.java, rowListener)
        factory.add(500001, MessageEmoticonViewHolder.getSendLayoutId(), MessageEmoticonViewHolder::class.java, rowListener)
        factory.add(500002, MessageEmoticonViewHolder.getReceiveLayoutId(), MessageEmoticonViewHolder::class.java, rowListener)
        // single-layout cards: 19000-20000 text cards, 10000-10999 function cards, 30000 order goods, 21006 html text
        factory.add(200102, BaseChatViewHolder.LAYOUT_CARD_TEXT_MESSAGE, TextCardChatViewHolder::class.java, rowListener)
        factory.add(200202, BaseChatViewHolder.LAYOUT_CARD_COMMON_FUNCTION, CommonFunctionCardChatViewHolder::class.java, ChatListLifecycleOwnerProvider(this))
        factory.add(201002, BaseChatViewHolder.LAYOUT_CARD_GOODS_MESSAGE, MelteVioChatViewHolder::class.java, rowListener)
        factory.add(210062, _21006CardChatViewHolder.getLayoutRes(), _21006CardChatViewHolder::class.java)
        factory.add(99991, BaseChatViewHolder.LAYOUT_RECEIVE_TEXT_MESSAGE, UnknownChatChatViewHolder::class.java, rowListener)
        factory.add(99992, BaseChatViewHolder.LAYOUT_RECEIVE_TEXT_MESSAGE, UnknownChatChatViewHolder::class.java, rowListener)
        recyclerView = view.findViewById<RecyclerView>(R.id.chat_message_list).apply {
            // the newest message at the bottom, in view when the chat opens
            layoutManager = ChatListLayoutManager(context).apply { stackFromEnd = true }
            adapter = RecyclerViewAdapter(context, viewModel.getMessageList(), factory)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                    if (dy < 0 && !list.canScrollVertically(-1)) viewModel.loadIMChat()
                }
            })
        }
        // count is the messages that came (or the whole list): the list goes to its last row either way
        viewModel.getScrollToBottom().observe(viewLifecycleOwner) { (count, _) ->
            val last = (recyclerView?.adapter?.itemCount ?: 0) - 1
            if (count > 0 && last >= 0) recyclerView?.scrollToPosition(last)
        }
        viewModel.getScrollToPosition().observe(viewLifecycleOwner) { (position, _, _) ->
            if (position >= 0) recyclerView?.scrollToPosition(position)
        }
        pendingProxy?.let { proxy -> conversationInfo?.let { viewModel.init(it, proxy) } }
        pendingProxy = null
    }

    /** Shows [info]'s messages; the same conversation bound again keeps its list. */
    fun bindData(info: ConversationInfo, proxy: MessageModuleProxy) {
        if (conversationInfo?.conversationIdentity == info.conversationIdentity && conversationInfo != null) return
        conversationInfo = info
        if (view == null) pendingProxy = proxy else viewModel.init(info, proxy)
    }

    fun jumpToMsgByCursorOrCount(cursor: Long?) = viewModel.jumpToMsgByCursorOrCount(cursor)

    fun scrollBottom() = viewModel.scrollBottom()

    fun requestChatListLayout() {
        recyclerView?.requestLayout()
    }

    /** A message the page made itself (a tip, a goods card) joins the list. */
    fun sendLocalMessage(info: MessageInfo) = viewModel.sendMessageLocalAndCheckMessage(info)

    /** A card's tip shown in a bubble over [anchorView]. */
    fun showPopupTip(tip: String?, anchorView: View?, type: PopupMenuType?): Boolean {
        if (tip.isNullOrEmpty() || anchorView == null) return false
        MessagePopupMenu(requireContext(), anchorView, type ?: PopupMenuType.TIP).showTip(tip)
        return true
    }

    /** The long-press menu of a message: reply quotes it in the send box, copy puts its text on the clipboard. */
    fun showPopupMenu(message: MessageInfo?, anchorView: View?, type: PopupMenuType?): Boolean {
        if (message == null || anchorView == null || type == null) return false
        MessagePopupMenu(requireContext(), anchorView, type).apply {
            setListener(object : MessagePopupMenu.MenuActionListener {
                override fun onReplyClick() = chatViewModel.replyMessageInfo(message)

                override fun onCopyClick() {
                    val text = message.getDataObject(MessageTextData::class.java)?.content ?: return
                    val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
                }
            })
        }.showMenu()
        return true
    }

    /** A group message's read state tapped: the chat's members with their read state. */
    fun onUnreadUserList(message: MessageInfo) {
        val args = BundleBuilder().putString("targetId", message.conversationIdentity?.targetId).create()
        Navigation.jumpTo(PageRouter.getUserInfoListDialogPage().toAction(args))
    }
}
