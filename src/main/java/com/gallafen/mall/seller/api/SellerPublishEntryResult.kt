package com.gallafen.mall.seller.api

import androidx.annotation.Keep

/**
 * openPublishEntry 的调用结果
 */
@Keep
sealed class SellerPublishEntryResult {
    /** 成功打开 */
    object Opened : SellerPublishEntryResult()
    /** 无法打开，携带错误原因 */
    data class Error(val message: String) : SellerPublishEntryResult()
}
