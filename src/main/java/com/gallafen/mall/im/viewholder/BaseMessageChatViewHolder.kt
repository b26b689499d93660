/*
 * Binds the shared parts of a chat message row. An asynchronous user lookup fills in the avatar
 * and, in group chats, the name, official label and identity label. For messages the local user
 * sent, it also sets the sending or failed indicator and the read-status text, whose clicks go to
 * the holder's MessageMenuCallback. The item passed to the last bind is kept so that a lookup
 * answering after the row was rebound is dropped. The superclass bind runs first, and every view
 * is reached through a null-safe call.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.ColorIds
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ViewUtils
import kotlin.text.contains

abstract class BaseMessageChatViewHolder<T>(itemView: View) : BaseChatViewHolder<T>(itemView) {
    /**
     * Copied from the item on every bind; when false, the send and read-status section below is
     * skipped.
     */
    private var isSender = false
    /**
     * Pixel width passed to buildWidthUrl so the avatar request asks for an image sized to the
     * view.
     */
    internal val AVATAR_WIDTH = ViewUtils.dipToPxInt(40f)
    /**
     * findViewById returns null when the layout has no view with that id, so each of these fields
     * is nullable.
     */
    val avatarImage: ImageView? = itemView.findViewById<ImageView>(ResourceIds.avatarImage)
    internal val official: TextView? = itemView.findViewById<TextView>(ResourceIds.official)
    internal val userType: TextView? = itemView.findViewById<TextView>(ResourceIds.userType)
    //用户名称
    internal val userName: TextView? = itemView.findViewById<TextView>(ResourceIds.userName)
    private val progress: ProgressBar? = itemView.findViewById<ProgressBar>(ResourceIds.progress)
    private val flWarning: ImageView? = itemView.findViewById<ImageView>(ResourceIds.flWarning)
    private val messageStatus: TextView? = itemView.findViewById<TextView>(ResourceIds.messageStatus)
    /**
     * Compared by reference in the lookup callback to tell whether the row still shows the item
     * that started the lookup.
     */
    private var boundData: MessageVo<T>? = null

    override fun onBindData(data: MessageVo<T>?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        isSender = data.isSender
        boundData = data
        val userCenterService: IUserCenterService? = ServiceLocator.get(IUserCenterService::class.java)
        if (userCenterService != null) {
            // A missing sender id is sent as an empty string rather than skipping the lookup.
            userCenterService.getUserInfoViaUid(data.messageInfo?.sender?.targetId ?: "", object : LoadUserCallback {
                override fun onGetUser(userInfo: IMUserInfo?) {
                    // 回调结果不属于当前消息的发送者时忽略
                    val targetId = data.messageInfo?.sender?.targetId
                    // If the row was rebound to another message before this callback ran, applying
                    // the result would draw the wrong user's avatar on it, so it is ignored.
                    if (boundData !== data) {
                        return
                    }
                    if (targetId != null && targetId != userInfo?.uid) {
                        return
                    }
                    if (userInfo != null){
                        data.avatar = userInfo.avatar
                        // The name and work number are joined with no separator, e.g. "Li" and
                        // "007" give "Li007".
                        data.nickName = userInfo.name + userInfo.workNo
                        // An empty identity name leaves any earlier userIdentity on the item
                        // unchanged.
                        if (!TextUtils.isEmpty(userInfo.identityName)){
                            data.userIdentity = userInfo.identityName
                        }
                        // The avatar is set in one-to-one and group chats alike; the default
                        // avatar drawable shows while it loads.
                        ImageUtils.displayImageWithOptions(avatarImage, ImageUtils.buildWidthUrl(userInfo.avatar, AVATAR_WIDTH),ImageUtils.getDefaultOptions().apply {
                            loadingResId = DrawableIds.defaultAvatar
                        })
                        // The name and both labels are only changed for group chats.
                        if (data.isGroupChat == true) {
                            official?.let{
                                // uid 含 kf 的账号显示官方标签
                                if (userInfo.uid?.contains("kf") == true) {
                                    // Padding goes on the side facing the label: the right for
                                    // sent rows and the left for received ones, with the larger
                                    // value when the official label is shown.
                                    if (data.isSender) {
                                        userName?.setPadding(0, 0, resColor(40), resColor(4))
                                    } else {
                                        userName?.setPadding(resColor(40), 0, 0, resColor(4))
                                    }
                                    it.visibility = View.VISIBLE
                                } else {
                                    if (data.isSender) {
                                        userName?.setPadding(0, 0, resColor(8), resColor(4))
                                    } else {
                                        userName?.setPadding(resColor(8), 0, 0, resColor(4))
                                    }
                                    it.visibility = View.GONE
                                }
                            }

                            //用户名称
                            userName?.text = data?.nickName
                            userName?.visibility = View.VISIBLE

                            userType?.let{
                                // The identity label shows any non-empty identity except these two
                                // values, which hide it.
                                if (!data!!.userIdentity.isNullOrEmpty() && data!!.userIdentity != "客服" && data!!.userIdentity != "交易员") {
                                    it.visibility = View.VISIBLE
                                    it.text = data?.userIdentity
                                } else it.visibility = View.GONE
                            }

                        }
                    }

                }
            })
        }
        // The rest only applies to messages the local user sent.
        if (!isSender) {
            return
        }
        // 1: 发送中, 2: 发送失败
        if (data.messageInfo?.sendStatus == 1) {
            // One of the two indicators is visible for status 1 or 2, and both are hidden for any
            // other status.
            progress?.visibility = View.VISIBLE
            flWarning?.visibility = View.GONE
        } else if (data.messageInfo?.sendStatus == 2) {
            progress?.visibility = View.GONE
            flWarning?.visibility = View.VISIBLE
        } else {
            progress?.visibility = View.GONE
            flWarning?.visibility = View.GONE
        }
        // Read status is hidden when there is no message info or the sub-scene is "pre_sales".
        if (data.messageInfo != null && data.subScene != "pre_sales") {
            messageStatus?.visibility = View.VISIBLE
            // An unread count of 0 shows the all-read text in the all-read colour; any other count
            // uses the unread colour.
            if (data?.messageInfo?.unreadCount == 0) {
                messageStatus?.setTextColor(ResourcesCompat.getColor(context.resources, ColorIds.allReadStatus, null))
                messageStatus?.setText("全部已读")
            } else {
                messageStatus?.setTextColor(ResourcesCompat.getColor(context.resources, ColorIds.unreadStatus, null))
                if (data.isGroupChat) {
                    val messageInfo = data.messageInfo
                    if (messageInfo != null) {
                        // In groups a negative count hides the status, and a count of 3 shows
                        // "3人未读"; one-to-one chats show "未读".
                        if (messageInfo.unreadCount < 0) {
                            messageStatus?.visibility = View.GONE
                        } else {
                            messageStatus?.visibility = View.VISIBLE
                            messageStatus?.text = "${data?.messageInfo?.unreadCount}人未读"
                        }
                    }
                } else {
                    messageStatus?.text = "未读"
                }
            }
            if (data.isGroupChat) {
                // In group chats, tapping the read status passes the message to onMessageRecall.
                messageStatus?.setOnClickListener {
                    val messageInfo = data.messageInfo
                    if (messageInfo != null){
                        (listener as MessageMenuCallback<*>?)?.onMessageRecall(messageInfo)
                    }
                }
            }

            // Listeners are set again on every bind so the closure uses this bind's item; tapping
            // the warning icon passes the message to onMessageDelete.
            flWarning?.setOnClickListener {
                val messageInfo = data.messageInfo
                if (messageInfo != null){
                    (listener as MessageMenuCallback<*>?)?.onMessageDelete(messageInfo)
                }
            }
        } else {
            messageStatus?.visibility = View.GONE
        }
    }
}
