/*
 * Maps messages to empty items, giving only a view type that depends on whether the logged-in user
 * sent the message.
 */
package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.gallafen.mall.login.api.UserLoginHelper

/**
 * Description 空消息提供者
 */
class EmptyMessageProvider : MessageItemMapper<Unit> {

    override fun getViewType(vo: MessageVo<Unit>): Int {
        val senderUid = vo.messageInfo?.sender?.targetId
        // The suffix is appended to 9999 before parsing, so it must be digits.
        return "9999${getLayoutSuffix(senderUid == UserLoginHelper.uid)}".toInt()
    }

    /**
     * No data is kept; every message maps to Unit.
     */
    override fun toItem(messageInfo: MessageInfo): Unit {
        return Unit
    }
}
