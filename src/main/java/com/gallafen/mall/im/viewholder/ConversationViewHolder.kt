/*
 * Binds one conversation row and sends a one-time exposure log for it. onBindData clears the
 * exposure flag when the holder is reused for a different targetId. It then fills in the name,
 * avatar, time and order-status badge, and the blacklist, mute and unread indicators. It also
 * builds a summary line from a sender prefix, a muted-unread note, a custom prefix and the message
 * summary. onVisibleToUserDelay later reads the bound data and sends the show event only while
 * isFirstShow is false, so a bind must come before visibility for the reset to take effect. Clicks
 * and long clicks go to the listener, cast to ConversationItemListener.
 */
package com.gallafen.mall.im.viewholder

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.im.manager.IMLoginManager
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.im.util.ImageUrlHelper
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.gallafen.mall.utils.ColorUtils
import com.gallafen.mall.utils.DateUtils as TimeUtils
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DateUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import mi.ImLog
import app.navigation.NavigationPageTypes

class ConversationViewHolder(itemView: View) : LogViewHolder<ConversationInfo>(itemView) {
    /**
     * Set to true after the first show event and cleared in onBindData when the bound targetId
     * changes, so each conversation is logged once per binding.
     */
    private var isFirstShow = false
    /**
     * The targetId of the last bound conversation. Each bind compares against it to tell a new
     * conversation from a rebind of the same one.
     */
    private var boundTargetId: String? = null
    /**
     * Avatar width in pixels, passed to ImageUtils.buildWidthUrl to ask for a resized image.
     */
    private val AVATAR_WIDTH = ViewUtils.dipToPxInt(50f)
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        if (!isFirstShow) {
            isFirstShow = true
            val conversationInfo: ConversationInfo? = data
            val logPage = "message_center"
            // The adapter position is zero-based, so the first row produces the suffix 1_click.
            val logArg = "gcmall.message_center.chat_session." + (position + 1) + "_click"

            // The login manager can only be reached when the IMService implementation is an
            // IMModule; otherwise myUid is null and k1 is logged as null.
            val loginManager: IMLoginManager? = (ServiceLocator.getService(IMService::class.java) as? IMModule)?.loginManager
            val myUid = loginManager?.imLoginUid
            // remindType 1 is read as do-not-disturb and position 1 as pinned, the same tests
            // onBindData uses for the mute and sticky icons.
            BizLogBuilder.createShow().setPage(logPage).setPageInfo(logArg, null).addArg("redcode_detail", conversationInfo?.unreadCount).addArg("is_nodisturbing", if (conversationInfo != null && conversationInfo.remindType == 1) "1" else "0").addArg("is_top", if ((conversationInfo != null && conversationInfo.position == 1)) "1" else "0").addArg("other_uid", ConversationManager.getPeerUid(conversationInfo)) // 对方uid
                    .addArg("k1", myUid) // 我方uid
                    .addArg("k2", conversationInfo?.extension?.get("toUid"))
                    .addArg("k3", conversationInfo?.extension?.get("uid"))
                    .addArg("nick", conversationInfo?.localData?.get("name")?.toString() ?: "") // 昵称
                    .addArg("chat_type", ConversationHelper.getChatType(conversationInfo)) // 会话类型
                    .addArg("session_id", conversationInfo?.conversationIdentity?.targetId)
                    .addArg("chat_scene", conversationInfo?.extension?.get("scene"))
                    .addArg("chat_source", conversationInfo?.extension?.get("source"))
                    .commit2()
        }
    }


    /**
     * One builder serves every badge. Each bind sets the solid color before build(), so the
     * drawable gets the current row's color.
     */
    private val orderStatusBackgroundBuilder = DrawableCreator.Builder().setCornersRadius(2f)
    private val orderStatusDefaultColor = ContextCompat.getColor(itemView.context, ColorRes2.orderStatusDefault)

    /**
     * Treats the literal string "null" as missing. This matters because calling toString() on an
     * absent localData name produces that string.
     */
    private fun checkEmptyOrNull(info: String?): String? {
        return if (info.isNullOrEmpty() || info == "null") null else info
    }

    override fun onBindData(info: ConversationInfo?) {
        // Runs before super.onBindData so the exposure flag is already reset when visibility
        // callbacks read it.
        if (boundTargetId != info?.conversationIdentity?.targetId) {
            boundTargetId = info?.conversationIdentity?.targetId
            isFirstShow = false
        }
        super.onBindData(info)
        val leftIv = helper.getView(ResourceIds.avatarImage) as ImageView
        val nameTv = helper.getView(ResourceIds.nameText) as TextView
        val orderStatusTv = helper.getView(ResourceIds.orderStatusText) as TextView
        val timeTv = helper.getView(ResourceIds.timeText) as TextView
        val tvUserExt = itemView.findViewById<TextView>(ResourceIds.userExtText)
        val contentTv = helper.getView(ResourceIds.contentText) as TextView
        val unreadCountTv = helper.getView(ResourceIds.unreadCountText) as RedNoticeTextView
        val notDisturbIv = helper.getView(ResourceIds.notDisturbImage) as ImageView
        val blackIv = helper.getView(ResourceIds.blackImage) as ImageView
        val stickyIv = helper.getView(ResourceIds.stickyImage) as ImageView
        val builder = SpannableStringBuilder()
        val peerUid = ConversationManager.getPeerUid(info)
        val scene = info?.extension?.get("scene")
        // A row with no peer uid is blanked and loses its click handlers. Group chats have no
        // single peer and skip this early return.
        if (TextUtils.isEmpty(peerUid) && scene != "group_chat") {
            nameTv.text = ""
            timeTv.text = ""
            contentTv.text = ""
            leftIv.setImageResource(DrawableIds.avatarPlaceholder)
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
            return
        }
        val isTop = info != null && info.position == 1
        stickyIv.visibility = if (isTop) View.VISIBLE else View.GONE
        val pinTime: Long?

        val lastMsg: MessageInfo? = info?.getSummary()?.lastMessage
        // For system messages from official accounts, the time comes from ctime in the message's
        // JSON data times 1000, so ctime 5 becomes 5000 ms. A missing or non-positive ctime falls
        // back to sendTime.
        pinTime = if (scene == "official_account" && lastMsg?.dataType == "custom_system_message") {
            val data = lastMsg?.getDataObject(JSONObject::class.java)
            val time = data?.getLong("ctime")
            if ((time ?: 0L) > 0) time?.times(1000) else lastMsg?.sendTime
        } else {
            lastMsg?.sendTime
        }
        // No time is shown without a last message. For messages that ImageUrlHelper.isTimeLimited
        // flags, the time shows only when daysBetween that time and now is zero or less.
        val showTime = if (pinTime == null) "" else if (lastMsg != null && (!ImageUrlHelper.isTimeLimited(lastMsg) || TimeUtils.daysBetween(pinTime, System.currentTimeMillis()) <= 0)) {
            DateUtils.formatRelativeDate(pinTime) ?: ""
        } else {
            ""
        }
        timeTv.text = showTime
        // The name falls through in order: conversation title, c_chatTitle, chatTitle, the local
        // name, then an empty string.
        val nickName = checkEmptyOrNull(info?.title) ?: checkEmptyOrNull(info?.extension?.get("c_chatTitle")) ?: checkEmptyOrNull(info?.extension?.get("chatTitle")) ?: checkEmptyOrNull(info?.localData?.get("name").toString()) ?: ""
        // Group chats use c_iconUrl from the extension; other rows use the locally cached avatar.
        val imageUrl = if (info?.extension?.get("scene") == "group_chat") {
            info?.extension?.get("c_iconUrl")
        } else {
            val avatar = info?.localData?.get("avatar")?.toString() ?: ""
            ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(peerUid!!, object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                }
            })
            avatar
        }
        val resizeImg = ImageUtils.buildWidthUrl(imageUrl, AVATAR_WIDTH)
        // Only the row at adapter position 0 logs its URLs, which keeps the log to one entry per
        // list refresh.
        if (adapterPosition == 0) {
            ImLog.log("ConversationViewHolder origin url: $imageUrl, get resizeUrl: $resizeImg")
        }
        nameTv.text = nickName
        val options = ImageOptions()
        options.loadingResId = DrawableIds.avatarPlaceholder
        ImageUtils.displayImageWithOptions(leftIv, resizeImg, options)
        // The handler captures this bind's info. If info is null it returns without calling the
        // listener.
        itemView.setOnClickListener { view ->
            (listener as ConversationItemListener?)?.onConversationClick(view, info ?: return@setOnClickListener, getItemPosition())
        }
        // With null info or no listener, the handler returns false, so the long click is not
        // consumed.
        itemView.setOnLongClickListener(View.OnLongClickListener { v ->
            return@OnLongClickListener (listener as ConversationItemListener?)?.onConversationLongClick(v, info ?: return@OnLongClickListener false, getItemPosition()) ?: false
        })
        val lastMsgPrefix = info?.extension?.get("lastMsgPrefix")
        // Adds a colon after a non-empty prefix, so "Alice" becomes "Alice:" in front of the
        // summary.
        builder.append(if (lastMsgPrefix.isNullOrEmpty()) "" else "$lastMsgPrefix:")

        val statusBean = info?.extension?.get("orderStatusDesc")
        if (statusBean.isNullOrEmpty()) {
            setGone(orderStatusTv)
        } else {
            setVisible(orderStatusTv)
            orderStatusTv.text = statusBean
            val originColor = info?.extension?.get("orderStatusColor")
            if (originColor.isNullOrEmpty()) {
                orderStatusTv.setTextColor(orderStatusDefaultColor)
                orderStatusTv.background = null
            } else {
                // A color without a leading # gets one, so "FF6600" becomes "#FF6600".
                // orderStatusDefaultColor is passed as the fallback.
                val color = ColorUtils.parseColorSafe(if (originColor.startsWith("#")) originColor else "#$originColor", orderStatusDefaultColor)
                orderStatusTv.setTextColor(color)
                // The background is the text color at alpha 26 of 255, about 10% opacity; #FF6600
                // gives argb(26, 255, 102, 0).
                val backColor = Color.argb(26, Color.red(color), Color.green(color), Color.blue(color))
                orderStatusTv.background = orderStatusBackgroundBuilder.setSolidColor(backColor).build()
            }
        }
        // The count passed to setMsgCount; it stays 0 for blacklisted peers.
        var unreadCount = 0
        // 黑名单优先展示
        if (ConversationManager.isBlacklisted(peerUid)) {
            // blacklist
            blackIv.visibility = View.VISIBLE
            notDisturbIv.visibility = View.GONE
            unreadCountTv.visibility = View.GONE
        } else {
            blackIv.visibility = View.GONE
            if (info != null && info.remindType == 1) {
                // muted
                notDisturbIv.visibility = View.VISIBLE
                unreadCountTv.visibility = View.GONE
                if (info.unreadCount > 0) {
                    // still need to show unread count
                    unreadCount = Int.MIN_VALUE
                    builder.append("[未读${info.unreadCount}条]")
                }
            } else {
                unreadCount = info?.unreadCount ?: 0
                notDisturbIv.visibility = View.GONE
            }
        }
        unreadCountTv.setMsgCount(unreadCount, true)

        // For a revoked message (revokeStatus 1), the fixed notice replaces the summary and the
        // highlight prefix is hidden. Text appended earlier still comes before the notice.
        if (lastMsg != null && lastMsg.revokeStatus == 1) {
            tvUserExt?.visibility = View.GONE
            builder.append("消息涉及违规，已被撤回!")
        } else {

            // The highlight prefix is read from userExtension under a composite key and shown only
            // when it is a non-empty String.
            val bizUserExt = info?.userExtension?.get("jymBizKey|ConversationHighlightPrefix")
            if (bizUserExt is String && bizUserExt.length > 0) {
                tvUserExt?.visibility = View.VISIBLE
                tvUserExt?.text = bizUserExt
            } else {
                tvUserExt?.visibility = View.GONE
            }

            // The custom prefix and summary are added only when the last message has data, so a
            // row whose message has no data shows only the earlier parts.
            if (lastMsg != null && lastMsg.data != null) {
                val cusMd = ConversationHelper.getMessagePrefix(info, lastMsg)
                if (cusMd != null) builder.append(cusMd)

                builder.append(ConversationHelper.getMessageSummary(lastMsg))
            }
        }
        // Only the plain string is set, so no spans from the builder are kept.
        contentTv?.text = builder.toString()
    }


    companion object {
        private val LAYOUT_ID = LayoutIds.conversationItem
        /**
         * Exposes the row layout resource so the adapter can inflate rows for this holder.
         */
        val layoutId: Int
            get() {
                return LAYOUT_ID
            }

        private fun openConversationWeb(conversation: ConversationInfo?, targetView: View) {
            ToastUtils.showToastMessage("goto web")
            val page = NavigationPageTypes.getBrowserPage()
            val bundle = Bundle()
            bundle.putString("url", "https://m.shop.example/conversation/" + conversation?.conversationIdentity?.targetId)
            page.jumpTo(bundle)
        }
    }

}
