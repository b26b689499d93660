package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

/**
 * The user's header info on the "mine" page.
 */
@Keep
data class SimpleUserInfo(
    var name: String? = null,
    var avatar: String? = null,
    var cert: Boolean = false,
    var realNamePageUrl: String? = null,
    var displayZmCreditGuide: Boolean = false,
    var displayWeChatSubscribeGuide: Boolean = false,
    var displayBindPaymentAmountGuide: Boolean = false,
    var zhimaTips: String? = null
)
