/*
 * Requests a coupon for a home popup config and reports the outcome through the callbacks a
 * ResultBuilder collects. receiveCoupon first asks PopupCouponProvider whether delivery is blocked
 * for the config. If so, no network call is made, and provider-built data or a fixed error goes to
 * onSuccess or onError. Otherwise buildRequest turns the config into request params, and
 * launchAndCollect calls issueBenefit with the caller's listener builder.
 */
package com.gallafen.mall.benefit.popup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.operation.api.HomePopupConfig
import kotlinx.coroutines.launch
import request.RequestParams2

/**
 * 弹窗「去领取」mtop 调用。
 *
 * 入参来源：HomePopupConfig：
 *   - deliverCode → deliverCode
 *   - id          → popupConfigId
 *
 * mock 分流：
 *   PopupCouponProvider.isDeliverBlocked(config) 命中
 *   → 不发起 mtop，直接用 PopupCouponProvider 生成数据通过 onSuccess/onError 链路回显。
 */
class CouponModel {

    private val api: IssueBenefitApi = MtopServiceFactory.createService(IssueBenefitApi::class.java)

    private fun buildRequest(config: HomePopupConfig): RequestParams2 {
        val builder = RequestParams2.builder()
        // A null or empty deliverCode is left out of the request, and a null id leaves out
        // popupConfigId.
        config.deliverCode?.takeIf { it.isNotEmpty() }?.let { builder.addString("deliverCode", it) }
        config.id?.let { builder.addLong("popupConfigId", it.toLong()) }
        return builder.build()
    }

    fun receiveCoupon(
        owner: LifecycleOwner,
        config: HomePopupConfig,
        listenerBuilder: (ResultBuilder<CouponReceiveResult> .() -> Unit)
    ) {
        // mock 分流
        if (PopupCouponProvider.isDeliverBlocked(config)) {
            val builder = ResultBuilder<CouponReceiveResult>().apply(listenerBuilder)
            // The callback runs in the owner's lifecycle scope, so it is cancelled along with that
            // lifecycle.
            owner.lifecycleScope.launch {
                if (PopupCouponProvider.isDeliverFailed(config)) {
                    builder.onError.invoke("MOCK_FAIL", "券已领完（mock）")
                } else {
                    builder.onSuccess.invoke(PopupCouponProvider.buildReceiveResult(config))
                }
            }
            return
        }
        // 真实 mtop 链路
        val body = buildRequest(config)
        launchAndCollect(
            owner,
            { api.issueBenefit(body) },
            listenerBuilder
        )
    }
}
