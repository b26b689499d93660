/*
 * Pairs an optional top-right module with a mutable block list.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
class UserCenterBlockInfoV2 (
    var rightTopModule: RightTopModule ?= null,
    var list:MutableList<UserCenterBlockInfo>? = null
)
