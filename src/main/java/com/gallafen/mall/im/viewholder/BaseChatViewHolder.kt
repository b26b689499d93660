/*
 * Binds the parts shared by every chat message row: a timestamp header, a withdrawn-message notice
 * that replaces the content view, and an optional report prompt with a clickable link. onBindData
 * runs these steps in order and passes messages that are not withdrawn to bindChildChatData, which
 * subclasses implement for their own content. showReport and getContentLayout are the hooks
 * subclasses override. When the row later becomes visible, onVisibleToUserDelay marks an unread
 * message as read through the message module of a lazily built service manager.
 */
package com.gallafen.mall.im.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.GlobalContext
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.ChatListServiceProvider
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.library.base.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar

abstract class BaseChatViewHolder<T>(itemView: View) : LogViewHolder<MessageVo<T>>(itemView) {

    /**
     * Built on first access, which happens only in onVisibleToUserDelay, so a
     * ChatListServiceProvider is created only once a row checks for a message module.
     */
    private val service: ServiceManager? by lazy {
        ChatListServiceProvider()
    }

    private val dataTitle: TextView? = itemView.findViewById(ResourceIds.dataTitle)

    private val contentLayout: View? = itemView.findViewById(ResourceIds.contentLayout)

    private val withdrawText: TextView? = itemView.findViewById(ResourceIds.withdrawText)

    private val reportTitle: TextView? = itemView.findViewById(ResourceIds.reportTitle)

    /**
     * Shows or hides the report prompt according to showReport. When shown, the text is a sentence
     * followed by a link span, and tapping the link forwards to the listener's reportConversation.
     */
    private fun showReportMessage(data: MessageVo<T>?) {
        if (showReport(data)) {
            reportTitle?.visibility = View.VISIBLE
            val reportDescrip = SpannableStringBuilder("如您被对方骚扰，或发现对方存在违规行为，可点击 ")
            val reportText = SpannableString("举报")
            reportText.setSpan(object : ClickableSpan() {
                // Draws the link in the link colour with no underline or shadow, replacing the
                // default span styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = GlobalContext.getInstance().application.resources.getColor(
                        ColorRes2.colorLink
                    )
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }

                override fun onClick(widget: View) {
                    (listener as MessageMenuCallback<*>?)?.reportConversation()
                }

            }, 0, reportText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod lets the TextView deliver taps to the ClickableSpan; without it
            // the link is drawn but not clickable.
            reportTitle?.movementMethod = LinkMovementMethod.getInstance()
            reportTitle?.text = reportDescrip.append(reportText)
        } else {
            reportTitle?.visibility = View.GONE
        }
    }

    /**
     * Picks a format from the day distance returned by DateUtils: 0 gives the time only, 1 adds a
     * yesterday prefix, and any other value shows month and day, plus the year when yearsBetween
     * is not 0. For example, a message in the same year with a distance of 5 renders as month, day
     * and HH:mm.
     */
    private fun timeStringDatetime(time: Long): String {
        val today = Calendar.getInstance()
        val timeNow = Calendar.getInstance()
        timeNow.timeInMillis = time
        val diff = DateUtils.daysBetweenCalendars(today, timeNow)
        val date = timeNow.time
        return if (diff == 0) {
            DateUtils.timeFormat.format(date)
        } else if (diff == 1) {
            "昨天  " + DateUtils.timeFormat.format(date)
        } else {
            val format =
                if (DateUtils.yearsBetween(today, timeNow) == 0) SimpleDateFormat("M月d日  HH:mm")
                else SimpleDateFormat("yyyy年M月d日  HH:mm")
            format.format(date)
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val data = data
        if (data != null) {
            val conversationIdentity = data.messageInfo?.conversationIdentity
            val messageId = data.messageInfo?.messageId
            // 消息未读时上报已读
            if (data.messageInfo?.unreadCount != 0 && conversationIdentity != null && messageId != null) {
                val module =
                    service?.getModule(IMessageModule::class.java) ?: return
                module.markMessageToRead(conversationIdentity, arrayListOf(messageId))
            }
        }
    }

    override fun onBindData(data: MessageVo<T>?) {
        super.onBindData(data)
        // A null item returns after the base bind, so the row keeps whatever its views showed
        // before.
        if (data == null) {
            return
        }
        if (data.isShowMessageTime) {
            dataTitle?.let {
                it.visibility = View.VISIBLE
                it.text = timeStringDatetime(data.messageInfo?.sendTime ?: 0L)
            }
        } else {
            dataTitle?.visibility = View.GONE                // 关闭时间戳显示
        }

        // For a withdrawn message the content view is hidden, and neither the report prompt nor
        // bindChildChatData runs.
        if(data.messageInfo?.revokeStatus == 1) {                 // 撤回的消息，隐藏内容，显示撤回消息
            withdrawText?.text = if(data.isSender) "消息涉及违规，已被撤回!" else "对方有一条消息涉嫌违规，已被撤回"
            withdrawText?.visibility = View.VISIBLE
            getContentLayout()?.visibility = View.GONE
        } else {
            withdrawText?.visibility = View.GONE
            getContentLayout()?.visibility = View.VISIBLE
            showReportMessage(data)              // 举报信息
            bindChildChatData(data)
        }
    }

    abstract fun bindChildChatData(data: MessageVo<T>?)

    /**
     * Subclasses may return a different view here; this is the view hidden for withdrawn messages
     * and shown otherwise.
     */
    open fun getContentLayout(): View? {
        return contentLayout
    }

    /**
     * 子类提供一个方法，如果显示举报消息才展示
     */
    open fun showReport(data: MessageVo<T>?): Boolean {
        return false
    }

    companion object {

        /**
         * Layout resource ids for each message view type, taken from LayoutIds and exposed on the
         * companion.
         */
        val LAYOUT_SEND_TEXT_MESSAGE = LayoutIds.sendTextMessage
        val LAYOUT_RECEIVE_TEXT_MESSAGE = LayoutIds.receiveTextMessage
        val LAYOUT_SEND_IMAGE_MESSAGE = LayoutIds.sendImageMessage
        val LAYOUT_RECEIVE_IMAGE_MESSAGE = LayoutIds.receiveImageMessage

        val LAYOUT_CARD_TEXT_MESSAGE = LayoutIds.cardTextMessage                  // 卡片消息，文本格式
        val LAYOUT_CARD_COMMON_FUNCTION = LayoutIds.cardCommonFunction            // 卡片消息，公共功能
        val LAYOUT_CARD_GOODS_MESSAGE = LayoutIds.cardGoodsMessage                // 卡片消息，物品

        val LAYOUT_SEND_GOODS_MESSAGE = LayoutIds.sendGoodsMessage                // 物品消息
        val LAYOUT_RECEIVE_GOODS_MESSAGE = LayoutIds.receiveGoodsMessage          // 物品消息

        val LAYOUT_SEND_CARD_20016 = LayoutIds.sendCard20016                      // 发送卡片消息（20016）
        val LAYOUT_RECEIVE_CARD_20016 = LayoutIds.receiveCard20016                // 接受卡片消息（20016）
    }
}
