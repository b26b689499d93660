package com.gallafen.mall.im.bean

/**
 * The server's canSendMessageStatus codes for a goods chat; 0 lets the user send.
 */
enum class GoodsChatDialogHintEnum(val code: Int, val desc: String) {
    CAN_SEND_MESSAGE(0, ""),
    TAOBAO_NOT_REALNAME(1, "请先完成实名认证后再发送消息"),
    USER_NOT_REAL_PEOPLE(2, "请先完成实人认证后再发送消息"),
    UNKNOWN(-1, "暂时无法发送消息");

    companion object {
        @JvmStatic
        fun valueOf(code: Int): GoodsChatDialogHintEnum = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
