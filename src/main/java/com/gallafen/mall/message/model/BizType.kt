package com.gallafen.mall.message.model

/**
 * Push biz types the message center subscribes to.
 */
enum class BizType(val code: String?) {
    OPERATE("OPERATE"),
    CHAT("CHAT")
}
