/*
 * Handles clicks on home popups of the coupon type: it drops repeated clicks, waits for login,
 * asks the coupon model to issue a coupon, then changes the popup according to the result. Control
 * runs from onPopupClick through runAfterLogin into receiveCoupon, whose callbacks lead either to
 * onReceiveSuccess or to a failure toast. The fields lastClickAt, receiveInFlight and
 * receiveStartAt belong to the handler instance and gate every request it serves. The stat helpers
 * only write log lines through AppLog.
 */
package com.gallafen.mall.benefit.popup

import android.os.SystemClock
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.operation.api.HomePopupConfig
import com.gallafen.operation.api.IHomePopupActionHandler
import com.gallafen.operation.api.IHomePopupHost
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import logging.AppLog
import resources.StringRes

/**
 * Registers this class as an implementation of IHomePopupActionHandler.
 */
@ServiceRegister(
    serviceInterface = IHomePopupActionHandler::class
)
class HomePopupCouponHandler : IHomePopupActionHandler {

    /**
     * The model is created on the first coupon request, not when the handler is built.
     */
    private val couponModel by lazy { CouponModel() }
    private var lastClickAt = 0L        // 上次点击时间戳
    private var receiveInFlight = false // 领券请求是否在途
    private var receiveStartAt = 0L     // 领券请求起始时间戳(用于超时兜底)

    /**
     * Returns false only when popupType is not POPUP_TYPE_COUPON; every coupon click returns true,
     * including one that is dropped.
     */
    override fun onPopupClick(host: IHomePopupHost, config: HomePopupConfig): Boolean {
        if (config.popupType != POPUP_TYPE_COUPON) {
            return false
        }
        // elapsedRealtime counts up steadily since boot and does not jump when the wall clock is
        // changed, so the time differences below stay valid.
        val now = SystemClock.elapsedRealtime()
        // 兜底：在途请求超过 30s 未终结，重置状态允许重试
        if (receiveInFlight && now - receiveStartAt >= RECEIVE_TIMEOUT_MS) {
            // Example: a request started at 10_000 and a click at 40_000 differ by 30_000, which
            // reaches RECEIVE_TIMEOUT_MS, so the flag is cleared and the click can go on.
            AppLog.warn("$TAG reset stale in-flight state")
            receiveInFlight = false
        }
        // 在途请求时，或 1s 内重复点击，静默丢弃：不发请求、不弹 toast
        if (receiveInFlight || now - lastClickAt < CLICK_DEBOUNCE_MS) {
            // Example: lastClickAt 5_000 and now 5_800 differ by 800, which is under
            // CLICK_DEBOUNCE_MS, so the click is dropped.
            AppLog.info("$TAG skip repeated coupon click, inFlight=$receiveInFlight")
            return true
        }
        // Only accepted clicks move lastClickAt, so dropped clicks do not stretch the debounce
        // window.
        lastClickAt = now
        statCouponClick(config, host.popupSpm())
        UserLoginHelper.runAfterLogin({
            receiveCoupon(host, config)
        }, true)
        return true
    }

    private fun receiveCoupon(host: IHomePopupHost, config: HomePopupConfig) {
        // Checked again because the login callback can run later, after another request has
        // already started.
        if (receiveInFlight) return
        val hostActivity = host.hostActivity()
        // The flag is not set yet at this point, so a later click can retry.
        if (hostActivity == null) {
            AppLog.info("$TAG receiveCoupon aborted: host activity is gone")
            return
        }
        // Set before the request starts; each of the three callbacks clears it, and the 30 s
        // timeout in onPopupClick clears it if none of them runs.
        receiveInFlight = true
        receiveStartAt = SystemClock.elapsedRealtime()
        couponModel.receiveCoupon(hostActivity, config) {
            onSuccess { result ->
                receiveInFlight = false
                // A null result is logged as ERROR_EMPTY_RESULT, kept apart from the DATA_EMPTY
                // code used by onDataEmpty.
                if (result == null) {
                    statCouponResult(config, success = false, errorCode = ERROR_EMPTY_RESULT)
                    toastFailed(null)
                } else {
                    onReceiveSuccess(host, config, result)
                }
            }
            onDataEmpty {
                receiveInFlight = false
                AppLog.info("$TAG receiveCoupon data empty")
                statCouponResult(config, success = false, errorCode = ERROR_DATA_EMPTY)
                toastFailed(null)
            }
            onFailure { errorCode, errorMsg ->
                receiveInFlight = false
                AppLog.info("$TAG receiveCoupon failed, code=$errorCode, msg=$errorMsg")
                statCouponResult(config, success = false, errorCode = errorCode)
                toastFailed(errorMsg)
            }
        }
    }

    /**
     * Picks one of three outcomes: a picture coupon face, closing the popup, or the coupon list
     * view.
     */
    private fun onReceiveSuccess(
        host: IHomePopupHost,
        config: HomePopupConfig,
        result: CouponReceiveResult
    ) {
        // If the activity is gone by the time the response arrives, nothing is shown and no result
        // is logged.
        val activity = host.hostActivity() ?: return
        // receiptType = 1：券面为图片，展示图片+跳转。
        val issueResult = result.issueResult
        val isPicType = issueResult?.receiptType == RECEIPT_TYPE_PIC
        val picUrl = issueResult?.receiptPicUrl?.trim()
        // A picture needs a non-empty URL after trimming; receiptType 1 with a URL of only spaces
        // falls through to the coupon list.
        if (isPicType && !picUrl.isNullOrEmpty()) {
            statCouponResult(config, success = true, errorCode = null, result = result)
            host.updatePopupImage(picUrl, issueResult?.receiptPicTargetLink?.trim())
            return
        }
        if (isPicType) {
            AppLog.info("$TAG receiptType is PIC but receiptPicUrl is empty, fallback to coupon list")
        }
        // couponList 为空（无券可展示）时关闭弹窗。
        val couponList = issueResult?.couponList
        if (couponList.isNullOrEmpty()) {
            // Tells a missing issueResult apart from one whose couponList is null or empty.
            val errorCode = if (issueResult == null) ERROR_EMPTY_ISSUE_RESULT else ERROR_EMPTY_COUPON_LIST
            AppLog.info("$TAG coupon list is empty, nothing to show, code=$errorCode")
            statCouponResult(config, success = false, errorCode = errorCode)
            host.dismissPopup()
            return
        }
        statCouponResult(config, success = true, errorCode = null, result = result)
        val view = CouponReceivedView(activity)
        // Logs the use click, opens the button link with spm appended when the link is non-empty,
        // then closes the popup in every case.
        view.bind(result) { btnLink ->
            statCouponUseClick(config, host.popupSpm())
            if (!btnLink.isNullOrEmpty()) {
                Navigation.jumpTo(btnLink.appendKeyValues(true, "spm", host.popupSpm()), null)
            }
            host.dismissPopup()
        }
        host.replacePopupContent(view, CLOSE_SIZE_DP, CLOSE_TOP_MARGIN_DP)
    }

    private fun toastFailed(errorMsg: String?) {
        // A null or blank message falls back to the default error string resource.
        val msg = errorMsg?.takeIf { it.isNotBlank() }
        if (msg != null) ToastUtils.showToastMessage(msg) else ToastUtils.showToastResource(StringRes.DEFAULT_ERROR)
    }

    private fun statCouponClick(config: HomePopupConfig, spm: String?) {
        AppLog.info("$TAG stat click, configId=${config.configId}, title=${config.title}, deliverCode=${config.deliverCode}, spm=$spm")
    }

    private fun statCouponResult(config: HomePopupConfig, success: Boolean, errorCode: String?, result: CouponReceiveResult? = null) {
        AppLog.info("$TAG stat result, configId=${config.configId}, success=$success, code=$errorCode, buttonText=${result?.buttonText}, expireTime=${result?.expireTime}, issueResult=${result?.issueResult}")
    }

    private fun statCouponUseClick(config: HomePopupConfig, spm: String?) {
        AppLog.info("$TAG stat use click, configId=${config.configId}, spm=$spm")
    }

    /**
     * POPUP_TYPE_COUPON is the only public constant; the other constants are private.
     */
    companion object {
        private const val TAG = "HomePopupCouponHandler"
        private const val CLOSE_SIZE_DP = 40     // 关闭按钮尺寸
        private const val CLOSE_TOP_MARGIN_DP = 20
        const val POPUP_TYPE_COUPON = 2  // HomePopupConfig.popupType 取值：优惠券弹窗
        private const val RECEIVE_TIMEOUT_MS = 30_000L  // in-flight 状态超时兜底（ms）
        private const val CLICK_DEBOUNCE_MS = 1_000L    // 点击防抖窗口（ms）

        // receiptType：券面展示形态。1=图片（直接用 receiptPicUrl），非1=用 couponList 走通用券面。
        private const val RECEIPT_TYPE_PIC = 1
        // 内部错误码
        private const val ERROR_EMPTY_ISSUE_RESULT = "EMPTY_ISSUE_RESULT"
        private const val ERROR_EMPTY_COUPON_LIST = "EMPTY_COUPON_LIST"
        private const val ERROR_EMPTY_RESULT = "EMPTY_RESULT"
        private const val ERROR_DATA_EMPTY = "DATA_EMPTY"
    }
}
