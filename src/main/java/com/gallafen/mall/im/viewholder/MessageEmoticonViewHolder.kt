/*
 * Binds an emoticon message from the first entry of the card's cardTypeEntry list. An EmojiInfo
 * entry loads its dynamicUrl, and any other entry blanks the image. The companion exposes the send
 * and receive layout IDs for whoever inflates this holder. A long press opens the EMOTICON popup
 * menu only in group chats.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.im.widget.PopupMenuType

/**
 * 表情消息聊天视图持有者
 * 负责展示表情消息的UI和交互
 */
class MessageEmoticonViewHolder(itemView: View) : BaseMessageChatViewHolder<CardItem>(itemView) {

    /**
     * The layout IDs are fixed and shared by all instances, and are returned through the two
     * getters below.
     */
    companion object {
        // 发送消息布局ID
        private val LAYOUT_SEND_ID = LayoutIds.item_emoticon_send
        // 接收消息布局ID
        private val LAYOUT_RECEIVE_ID = LayoutIds.item_emoticon_receive

        /**
         * 获取接收消息布局ID
         * @return 接收消息布局ID
         */
        fun getReceiveLayoutId(): Int {
            return LAYOUT_RECEIVE_ID
        }

        /**
         * 获取发送消息布局ID
         * @return 发送消息布局ID
         */
        fun getSendLayoutId(): Int {
            return LAYOUT_SEND_ID
        }
    }

    // 表情图片视图
    private val emoticonImageView: ImageLoadView? = itemView.findViewById(ResourceIds.emoticon_image)

    /**
     * 绑定子聊天数据
     * @param data 消息数据对象
     */
    override fun bindChildChatData(data: MessageVo<CardItem>?) {
        // 获取并处理表情信息，非表情内容时清空图片
        data?.data?.cardTypeEntry?.getOrNull(0)?.entry.let { message ->
            when (message) {
                is EmojiInfo -> {
                    emoticonImageView?.let{
                        // The animated URL of the emoji is loaded.
                        it.setImageUrl(message.dynamicUrl)
                    }
                }
                else -> {
                    // This branch also runs when the data, the card, or the entry list is null or
                    // empty, because getOrNull(0) and the safe calls produce null, and null is not
                    // an EmojiInfo.
                    emoticonImageView?.let {
                        it.setImageUrl("")
                    }
                }
            }
        }

        // 群聊消息显示弹出菜单
        if (data?.isGroupChat == true){
            emoticonImageView?.setOnLongClickListener {
                (listener as? MessageMenuCallback<Any?>)?.onPopupMenuItemClick(data.messageInfo,emoticonImageView,PopupMenuType.EMOTICON)
                // Returning true consumes the long press.
                return@setOnLongClickListener true
            }
        } else{
            // The listener is cleared for non-group chats because the holder may be reused from a
            // group message.
            emoticonImageView?.setOnLongClickListener(null)
        }
    }

}
