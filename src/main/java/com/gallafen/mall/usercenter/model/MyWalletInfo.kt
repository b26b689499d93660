/*
 * Holds one wallet entry's fields, kept unrenamed by @Keep.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep

@Keep
class MyWalletInfo {
    var blockKey: String ?= null
    var displayTitle: String ?= null
    var icon: String ?= null
    var pendingAmount: String ?= null
    var redirectUrl: String ?= null
    /**
     * Defaults to false, though nullable.
     */
    var redDot: Boolean ?= false
}
