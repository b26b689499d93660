/*
 * Builds the chat screen's action bar. The view inflates its own layout and wires the back button
 * and the menu button. Once bindViewModel supplies a fragment, a conversation proxy and a
 * ChatActionBarViewModel, it fills the title and subtitle and observes the view model's menu,
 * title-card and order-card data. Menu taps, and the confirmation dialogs they may open, call back
 * into the view model to toggle reminder or blacklist state or to open the report page, and any
 * message that comes back is shown as a toast. Every child view is looked up through
 * findCachedView, which keeps each lookup in a map keyed by id.
 */
package com.gallafen.mall.im.chat

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.menu.JymPopupMenu
import com.gallafen.base.uikit.menu.MenuItem
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.mtop.observeState
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.util.ReportUtil
import com.gallafen.mall.im.viewmodel.ChatActionBarViewModel
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.ui.resDimenFloat
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.library.base.util.DeviceUtils
import logging.Logger3

class ChatActionBarComponents @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gets its items only from the view model's menu LiveData, so it stays empty until
     * bindViewModel has run and the first menu value arrives.
     */
    private val popupMenu = JymPopupMenu(context)
    /**
     * Stays null until bindViewModel runs. Until then every menu action falls through the safe
     * calls and does nothing.
     */
    private var viewModel: ChatActionBarViewModel? = null

    /**
     * Maps a view id to the view that findViewById found for it. Only ids that resolved to a view
     * are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        // The layout is inflated with this view as its parent, so findViewById on this view
        // reaches all of the ids used below.
        LayoutInflater.from(context).inflate(LayoutIds.chatActionBar, this)
        popupMenu.setItemClickListener { view, list, position, menuItem ->
            onMenuItemClick(context, view, list, position, menuItem)
        }
        findCachedView(ResourceIds.menuContainer)?.let {
            it.setOnClickListener { view ->
                showMenu(context, view)
            }
        }
        findCachedView(ResourceIds.backButton)?.let {
            it.setOnClickListener { view ->
                onBackClick(context, view)
            }
        }
    }

    private fun onMenuItemClick(
        context: Context,
        view: View,
        list: IObservableList<*>,
        position: Int,
        menuItem: MenuItem?
    ) {
        when (menuItem?.key) {
            "disturb" -> {
                // A true result is the same state that makes the menu observer show the no-disturb
                // icon. In that case the toggle runs at once, while the other direction first asks
                // for confirmation. A null view model also yields true here, and the call that
                // follows is then a no-op.
                if (this.viewModel?.checkRemindConversation() != false) {
                    this.viewModel?.modifyConversationRemindType {
                        if (it != null) {
                            ToastUtils.showToastMessage(it)
                        }
                    }
                } else {
                    // 需用户确认后再修改提醒设置
                    DialogHelper.createConfirmDialog(
                        context, null, "不再接受此会话的新消息提醒?", "确认", "取消",
                        DialogInterface.OnClickListener { dialog, which ->
                            onRemindConfirm(dialog, which)
                        }
                    ).show()
                }
            }
            "blacklist" -> {
                // Follows the same pattern as the reminder branch: when the conversation already
                // counts as blacklisted, the change runs without a dialog; otherwise the user must
                // confirm in onBlacklistConfirm.
                if (this.viewModel?.checkBlackNameConversation() != false) {
                    this.viewModel?.modifyBlacklistConversation {
                        if (it != null) {
                            ToastUtils.showToastMessage(it)
                        }
                    }
                } else {
                    // 如果会话不是黑名单会话，需要提示用户
                    DialogHelper.createConfirmDialog(
                        context,
                        null,
                        "加入黑名单，对方将不能再发消息给你，并且他不能购买你的商品。",
                        "确认",
                        "取消",
                        DialogInterface.OnClickListener { dialog, which ->
                            onBlacklistConfirm(dialog, which)
                        }
                    ).show()
                }
            }
            "report" -> {
                // 跳转到举报页面
                val moduleProxy = this.viewModel?.messageModuleProxy
                moduleProxy?.let {
                    val conversationIdentity =
                        it.conversationInfo.getConversationIdentity()
                    // The report page opens only when the conversation has a non-empty target id.
                    // If the context is not a FragmentActivity, the cast passes null to
                    // ReportUtil.
                    if (!TextUtils.isEmpty(conversationIdentity?.targetId)) {
                        ReportUtil.gotoChatReport(it.conversationInfo, context as? FragmentActivity)
                    } else {
                        ToastUtils.showToastMessage("会话异常，暂不能举报")
                    }
                }
            }
        }
    }

    private fun showMenu(context: Context, view: View) {
        // 关闭键盘
        val activity = when (context) {
            is Activity -> context
            else -> null
        }
        // The keyboard is hidden only when the view's context is an Activity itself; any other
        // context skips this step and just shows the menu.
        activity?.let {
            DeviceUtils.hideKeyboardForActivity(it)
        }
        // 显示menu
        this.popupMenu.showAt(view, -15f)
    }

    private fun onBackClick(context: Context, view: View) {
        // Back handling depends on the context being an Activity. With any other context, a tap on
        // the back button has no effect.
        if (context is Activity) {
            DeviceUtils.hideKeyboardForActivity(context)
            context.onBackPressed()
        }
    }

    private fun onRemindConfirm(dialog: DialogInterface?, which: Int) {
        // The dialog is dismissed for any button. Only the positive button goes on to change the
        // reminder setting.
        dialog?.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.viewModel?.modifyConversationRemindType {
                if (it != null) {
                    ToastUtils.showToastMessage(it)
                }
            }
        }
    }

    private fun onBlacklistConfirm(dialog: DialogInterface?, which: Int) {
        // Mirrors onRemindConfirm: the dialog is dismissed first, and the blacklist change is made
        // only for BUTTON_POSITIVE.
        dialog?.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.viewModel?.modifyBlacklistConversation {
                if (it != null) {
                    ToastUtils.showToastMessage(it)
                }
            }
        }
    }

    /**
     * 绑定View的数据
     */
    /** The user's role in this chat (buyer, seller, service ...) under the title; none hides it. */
    fun setRoleString(role: String?) {
        // A null or empty role hides the subtitle view, so no blank line is left under the title.
        findCachedView(ResourceIds.subtitleText)?.let {
            (it as TextView).text = role
            it.visibility = if (role.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    fun bindViewModel(
        owner: BaseFragment,
        messageModuleProxy: MessageModuleProxy,
        viewModel: ChatActionBarViewModel,
    ) {
        // The view model must be stored before the observers below are registered, because the
        // menu handlers read it through this field.
        this.viewModel = viewModel
        viewModel.loadChatAction(messageModuleProxy)

        // 聊天标题
        val title = if (messageModuleProxy.conversationInfo.isGroupChat()) {
            // 群聊标题从会话信息获取
            messageModuleProxy.conversationInfo.getTitle()
        } else {
            // 单聊标题从本地ext获取
            val localData = messageModuleProxy.conversationInfo.getLocalData()
            // For a one-to-one chat the title comes from the "name" entry of the conversation's
            // local data. A missing entry leaves the title null, which is shown as an empty
            // string.
            val targetName = localData["name"]
            targetName?.toString()
        }

        val targetId = messageModuleProxy.conversationInfo.getReceiver().getTargetId()

        findCachedView(ResourceIds.titleText)?.let {
            (it as TextView).typeface = Typeface.createFromAsset(
                context.assets,
                "Roboto-Medium.ttf"
            )
        }
        findCachedView(ResourceIds.titleText)?.let {
            (it as TextView).text = title ?: ""
        }

        // The nickname is fetched only when no title was found and a target id exists. The
        // callback writes userInfo?.name, so a null user clears the title text.
        if (TextUtils.isEmpty(title) && !targetId.isNullOrEmpty()) {
            // 如果title为空，且对方id存在，通过接口异步刷新昵称
            val loginService = ServiceLocator.getService(IUserCenterService::class.java)
            loginService?.getUserInfoViaUid(targetId, object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                    Logger3.log(userInfo)
                    findCachedView(ResourceIds.titleText)?.let {
                        (it as TextView).text = userInfo?.name
                    }
                }
            })
        }

        // Blacklisted takes priority over no-disturb: a conversation in both states shows only the
        // blacklist icon. In any other state the icon is hidden.
        viewModel.menu.observe(owner) {
            popupMenu.setItems(it)
            when {
                // 如果是黑名单会话，显示一个黑名单图标
                viewModel.checkBlackNameConversation() -> {
                    (findCachedView(ResourceIds.statusIcon) as ImageView).visibility = VISIBLE
                    (findCachedView(ResourceIds.statusIcon) as ImageView).setImageResource(
                        DrawableIds.blacklistIcon
                    )
                }
                // 如果是免打扰会话，显示一个免打扰图标
                viewModel.checkRemindConversation() -> {
                    (findCachedView(ResourceIds.statusIcon) as ImageView).visibility = VISIBLE
                    (findCachedView(ResourceIds.statusIcon) as ImageView).setImageResource(DrawableIds.noDisturbIcon)
                }
                else -> {
                    (findCachedView(ResourceIds.statusIcon) as ImageView).visibility = GONE
                }
            }
        }

        // 订阅商品标题卡片
        viewModel.titleInfoLiveData.observeState(owner) {
            onSuccess { info ->
                if (!TextUtils.isEmpty(info?.title)) {
                    findCachedView(ResourceIds.titleText)?.let {
                        (it as TextView).text = info?.title
                    }
                }
                // A non-empty subtitle also shrinks the title to 16sp. An empty subtitle changes
                // neither view, so text and size left by setRoleString or an earlier value stay.
                if (!TextUtils.isEmpty(info?.subtitle)) {
                    findCachedView(ResourceIds.subtitleText)?.visibility = VISIBLE
                    findCachedView(ResourceIds.subtitleText)?.let {
                        (it as TextView).text = info?.subtitle
                    }

                    // 副标题存在时，主标题字号调整为16
                    findCachedView(ResourceIds.titleText)?.let {
                        (it as TextView).textSize = 16f
                    }
                }
                // The shop button needs both a URL and a button title; if either is empty the
                // button is hidden.
                if (!TextUtils.isEmpty(info?.sellerShopUrl) && !TextUtils.isEmpty(info?.sellerShopBtnTitle)) {
                    findCachedView(ResourceIds.sellerShopButton)?.visibility = VISIBLE
                    findCachedView(ResourceIds.sellerShopButton)?.let {
                        (it as ButtonView).text = info?.sellerShopBtnTitle
                        it.setOnClickListener {
                            Navigation.jumpTo(info?.sellerShopUrl, null)
                        }
                    }
                } else {
                    findCachedView(ResourceIds.sellerShopButton)?.visibility = GONE
                }
            }
        }

        // 订阅交付订单卡片
        viewModel.titleFulfillmentInfoLiveData.observeState(owner) {
            onSuccess { dto ->
                dto?.orderCard?.memberCount?.let {
                    // The member count is shown in parentheses, so a count of 3 reads "(3)".
                    findCachedView(ResourceIds.memberCountText)?.let {
                        (it as TextView).text = "(" + dto?.orderCard?.memberCount + ")"
                    }
                }

                // 标题来源依次为: 消息副标题(subTitle)、商品标题(goodsTitle)、订单卡片标题
                val title = dto?.extension?.get("subTitle") as? String
                    ?: dto?.extension?.get("goodsTitle") as? String
                    ?: dto?.orderCard?.title
                // The whole order layout stays as it was unless one of the three title sources
                // yields non-empty text.
                if (!TextUtils.isEmpty(title)) {
                    findCachedView(ResourceIds.orderLayout)?.visibility = VISIBLE
                    findCachedView(ResourceIds.goodsTitleText)?.let {
                        (it as TextView).text = title
                    }
                    dto?.orderCard?.goodsPrice?.let {
                        // The price is treated as an integer count of hundredths: 12345 becomes
                        // 12345f / 100 and is passed as "123.45" to the goods service for styling.
                        val price = it.toLong()
                        val goodsServiceImpl =
                            ServiceLocator.getService(IGoodsService::class.java)
                        findCachedView(ResourceIds.priceText)?.let {
                            (it as TextView).text = goodsServiceImpl?.getGoodsPriceStyleString(
                                (price.toFloat() / 100).toString(),
                                11
                            )
                        }
                    }

                    // The status text comes from the extension's "orderStatusDesc" first and falls
                    // back to the order card's tag. When both are absent, the status view is
                    // hidden.
                    val statusDesc =
                        dto?.extension?.get("orderStatusDesc") ?: dto?.orderCard?.orderTag
                    if (!TextUtils.isEmpty(statusDesc)) {
                        findCachedView(ResourceIds.orderStatusText)?.let {
                            (it as BLTextView).text = statusDesc
                            it.visibility = VISIBLE
                        }
                    } else {
                        findCachedView(ResourceIds.orderStatusText)?.let {
                            it.visibility = GONE
                        }
                    }
                    // orderColor is a hex string without "#". For example, "FF6600" is parsed as
                    // "#FF6600" for the text color.
                    dto?.orderCard?.orderColor?.let { color ->
                        findCachedView(ResourceIds.orderStatusText)?.let {
                            (it as BLTextView).setTextColor(Color.parseColor("#$color"))
                        }
                    }
                    val orderStatusColor = dto?.extension?.get("orderStatusColor")
                    // The tinted background is built only when the extension has no
                    // "orderStatusColor" entry. It prefixes "19" to the card color, and with eight
                    // hex digits parseColor reads that prefix as the alpha byte, so the background
                    // is a translucent version of the text color.
                    if (orderStatusColor == null) {
                        dto?.orderCard?.orderColor?.let {
                            val drawble: Drawable = DrawableCreator.Builder()
                                .setCornersRadius(2f.resDimenFloat())
                                .setSolidColor(Color.parseColor("#19${it}"))
                                .build()
                            (findCachedView(ResourceIds.orderStatusText) as BLTextView).background = drawble
                        }
                    }

                    // The URL is read once per update, so the click listener opens the URL from
                    // the latest order card.
                    val jumpUrl = dto?.orderCard?.detailUrl
                    (findCachedView(ResourceIds.orderLayout) as LinearLayout).setOnClickListener {
                        Navigation.jumpTo(jumpUrl, null)
                    }
                }
                // Every successful order-card update hides the shop button, even when no order
                // title was found. Whichever of the two observers delivers last decides whether
                // the button is visible.
                findCachedView(ResourceIds.sellerShopButton)?.visibility = GONE
            }
        }
    }

    /**
     * Makes the relation button visible with the given text. Nothing in this class hides it again.
     */
    fun showRelation(relation: String) {
        (findCachedView(ResourceIds.relationButton) as ButtonView).visibility = VISIBLE
        (findCachedView(ResourceIds.relationButton) as ButtonView).text = relation
    }

    fun findCachedView(id: Int): View? {
        // getOrPut is inline, so the return inside the lambda leaves findCachedView before
        // anything is stored. An id that is missing from the layout is never cached and is looked
        // up again on the next call.
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
