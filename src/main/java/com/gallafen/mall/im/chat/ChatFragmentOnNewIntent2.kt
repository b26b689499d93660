/*
 * Builds and sends an account rebind request through the CommonApi service from
 * MtopServiceFactory. The request carries the order id, a fixed rebind scene and the transfer
 * parameter serialized to JSON with fastjson.
 */
package com.gallafen.mall.im.chat

import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.ui.dialog.account_transfer.RebindResultDTO
import com.gallafen.mall.ui.dialog.account_transfer.TriggerTransferParam
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder
import kotlin.jvm.internal.Ref

/**
 * Suspends until triggerRebind returns. The order id is read from the Ref holder's element when
 * the request is built, so callers can fill that holder before calling.
 */
internal suspend fun ChatFragment.rebindTransfer(
    orderId: Ref.ObjectRef<String?>,
    accountTransferRebindParam: TriggerTransferParam
): ApiResponse<DiabloDataResult<RebindResultDTO>> =
        MtopServiceFactory.createService(CommonApi::class.java).triggerRebind(
                MtopRequestBuilder.createBuilder()
                        .put("orderId", orderId.element)
                        .put("rebindScene", "CHANNEL_TRANSFER")
                        .put("rebindParam", JSON.toJSONString(accountTransferRebindParam))
                        .build()
        )
