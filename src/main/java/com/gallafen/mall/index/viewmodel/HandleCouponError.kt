/*
 * Logs the DataException's code and message for a failed coupon request, then passes its
 * generation, uid and initialSelection flag on to handleCouponUnavailable.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger3
import com.gallafen.mall.exception.DataException

/**
 * 处理优惠券请求异常。
 */
internal fun IndexViewModel.handleCouponError(
    e: DataException,
    requestGeneration: Long,
    requestUid: String?,
    initialSelection: Boolean
) {
    Logger3.a("IndexViewModel get home coupon error, code: ${e.errorCode}, msg: ${e.errorMessage}")
    handleCouponUnavailable(requestGeneration, requestUid, initialSelection)
}
