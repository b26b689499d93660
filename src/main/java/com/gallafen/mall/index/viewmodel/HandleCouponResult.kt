/*
 * Applies a coupon Result2 to the view model. A success updates coupon state only while its
 * request is still current. A failure is logged and handed to handleCouponUnavailable.
 */
package com.gallafen.mall.index.viewmodel

import AppLog.Logger3
import app.pullup.Result2
import com.gallafen.mall.exception.DataException
import vallavan.VallaVanUiModel
import vallavan.formatRemainTime

/**
 * 处理首页优惠券请求结果。
 */
internal fun IndexViewModel.handleCouponResult(
    result: Result2<VallaVanUiModel>,
    requestGeneration: Long,
    requestUid: String?,
    initialSelection: Boolean
) {
    if (result is Result2.Success) {
        val coupon = result.value
        // A stale response, judged by generation, uid and initialSelection, is dropped without
        // touching any coupon state.
        if (isCouponRequestCurrent(requestGeneration, requestUid, initialSelection)) {
            couponRemainingSeconds = coupon.remainSeconds
            _vallaVan.value = coupon
            // A null remainSeconds leaves the countdown text null; otherwise it is widened to Long
            // for formatRemainTime.
            _vallaVanCountdown.value = coupon.remainSeconds?.let {
                formatRemainTime(it.toLong())
            }
            if (initialSelection) {
                _currentPopupType.value = 6
            }
            startCouponCountdownIfNeeded()
        }
    }
    if (result is Result2.Failure) {
        val e = result.throwable
        if (e is DataException) {
        Logger3.a("IndexViewModel get home coupon error, code: ${e.errorCode}, msg: ${e.errorMessage}")
    } else {
        Logger3.a("IndexViewModel get home coupon error, msg: ${e.message}")
    }
    // There is no isCouponRequestCurrent check on this path; the request identifiers are passed
    // along instead.
    handleCouponUnavailable(requestGeneration, requestUid, initialSelection)
    }
}
