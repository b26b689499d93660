/*
 * Top-right module's icon, text and link; data class gives value equality.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
data class RightTopModule(
    var rightTopBackgroundIcon: String ?= null,
    var rightTopDesc: String ?= null,
    var rightTopJumpUrl: String ?= null
)
