/*
 * Receives the result of a user-info lookup started for one card message and applies it to both
 * the message and the holder's views. It first drops the result if the holder is now bound to a
 * different message. It then copies the avatar, nickname and identity onto the MessageVo and loads
 * the avatar. For group chats only, it also sets the official tag, the name padding, the identity
 * tag, and the card frame and list sizes. These follow the hideAvatar and hideOperationTag flags
 * and whether the current user sent the message.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo

internal class ChildChatUserInfoCallback(val data: MessageVo<CardItem>, val holder: CommonCardChatViewHolder, val hideAvatar: Boolean, val hideOperationTag: Boolean) : LoadUserCallback {
    override fun onGetUser(userInfo: IMUserInfo?) {
        // A result arriving after the holder was rebound to another message is dropped.
        if (holder.data !== data) return
        val uid = data.messageInfo?.sender?.targetId
        // A known sender id that differs from the returned uid (a null userInfo counts as
        // different) only reloads the avatar view, with the default-avatar loading image. No field
        // of the message is updated in that case.
        if (uid != null && uid != userInfo?.uid) {
            ImageUtils.displayImageWithOptions(holder.avatarImage, ImageUtils.buildWidthUrl("", holder.AVATAR_WIDTH), ImageUtils.getDefaultOptions().apply { loadingResId = DrawableIds.defaultAvatar })
        } else if (null != userInfo) {
            // 头像
            data.avatar = data.messageInfo?.extension?.get("senderAvatar") ?: userInfo.avatar

            // 昵称与标签
            data.nickName = data.messageInfo?.extension?.get("senderName") ?: (userInfo.name + userInfo.workNo)

            // An empty identity leaves any identity already stored on the message unchanged.
            if (!TextUtils.isEmpty(userInfo.identityName)) {
                data.userIdentity = userInfo.identityName
            }
            ImageUtils.displayImageWithOptions(holder.avatarImage, ImageUtils.buildWidthUrl(data.avatar, holder.AVATAR_WIDTH), ImageUtils.getDefaultOptions().apply { loadingResId = DrawableIds.defaultAvatar })
            holder.avatarImage?.visibility = if (hideAvatar) View.GONE else View.VISIBLE
            // Tags, name and layout are only adjusted for group chats; other chats only get the
            // avatar image and its visibility set above.
            if (data.isGroupChat) {

                holder.official?.visibility = run {
                    // The official tag shows only when neither flag hides it and the uid contains
                    // "kf". The name is then padded by resColor(40) instead of resColor(8), on the
                    // right for sent messages and on the left for received ones.
                    if (!hideOperationTag && !hideAvatar && userInfo.uid?.contains("kf") == true) {
                        if (data.isSender) {
                            holder.userName?.setPadding(0, 0, resColor(40), resColor(4))
                        } else {
                            holder.userName?.setPadding(resColor(40), 0, 0, resColor(4))
                        }
                        return@run View.VISIBLE
                    }
                    if (data.isSender) {
                        holder.userName?.setPadding(0, 0, resColor(8), resColor(4))
                    } else {
                        holder.userName?.setPadding(resColor(8), 0, 0, resColor(4))
                    }
                    return@run View.GONE
                }
                holder.userName?.text = data.nickName
                holder.userName?.visibility = if (hideAvatar) View.GONE else View.VISIBLE

                holder.userType?.run {
                    // The identity tag is hidden when the avatar is hidden, the identity is empty,
                    // or it equals either of the two listed identity names.
                    if (!hideAvatar && !data.userIdentity.isNullOrEmpty() && data.userIdentity != "客服" && data.userIdentity != "交易员") {
                        visibility = View.VISIBLE
                        text = data.userIdentity
                    } else {
                        visibility = View.GONE
                    }
                }
                // 布局
                if (hideAvatar) {
                    (holder.contentFrame?.layoutParams as ViewGroup.MarginLayoutParams).run {
                        // Without an avatar the card spans the row, with equal side margins of
                        // resColor(12) and a match-parent list. Assigning the params back is what
                        // makes the view apply the new size.
                        setMargins(resColor(12), 0, resColor(12), 0)
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        holder.contentFrame.layoutParams = this
                    }
                    (holder.contentRecyclerView.layoutParams as ViewGroup.MarginLayoutParams).run {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        holder.contentRecyclerView.layoutParams = this
                    }
                } else {
                    (holder.contentFrame?.layoutParams as ViewGroup.MarginLayoutParams).run {
                        // With an avatar there is a resColor(8) margin on the sender's side, the
                        // frame wraps its content and the inner list is fixed at resColor(240).
                        if (data.isSender) {
                            setMargins(0, 0, resColor(8), 0)
                        } else {
                            setMargins(resColor(8), 0, 0, 0)
                        }
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                        holder.contentFrame.layoutParams = this
                    }
                    (holder.contentRecyclerView.layoutParams as ViewGroup.MarginLayoutParams).run {
                        width = resColor(240)
                        holder.contentRecyclerView.layoutParams = this
                    }

                }

            }
        }
    }


}
