/*
 * Builds cold flows for the price-trend subscription screen. Each function puts its arguments into
 * request parameters, gets the API service from the factory, emits the single response and passes
 * it through mapResultFlow. Nothing is sent until the flow is collected, and each collection sends
 * a new request.
 */
package com.gallafen.mall.goodslist3.subscribe

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListApi
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribe
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribeItem
import com.gallafen.mall.utils.BaseFlowMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.pullup.Result2
import request.RequestParams2

class SubscribeManagerRepository : BaseFlowMapper() {

    /**
     * 获取商品订阅列表
     * @param page 当前页
     */
    fun getSubscribeList(page: Int, pageSize: Int = 15): Flow<Result2<GoodsPriceTrendSubscribe>> {
        return flow {
            // Page and pageSize are sent as given, with no range check; pageSize defaults to 15.
            val params = RequestParams2.builder()
                .put("page", page)
                .put("pageSize", pageSize)
                .build()
            emit(
                MtopServiceFactory.getService(GoodsListApi::class.java)
                    .getGoodsSubscribeList(params)
            )
        }.mapResultFlow {
            // Identity mapper, so the response passes on unchanged.
            it
        }
    }

    /**
     * 修改推送频率
     */
    fun updateSubscribePushConfig(
        gapDays: Int,
        timePeriod: Int,
        pushStatus: Boolean,
        item: GoodsPriceTrendSubscribeItem
    ): Flow<Result2<Boolean>> {
        return flow {
            val params = RequestParams2.builder()
                .putString("subscribeId", item.subscribeId)
                .put("gapDays", gapDays)
                .put("timePeriod", timePeriod)
                .put("pushStatus", if (pushStatus) 1 else 0)
                .build()
            emit(
                MtopServiceFactory.getService(GoodsListApi::class.java)
                    .updateSubscribePushConfig(params)
            )
        }.mapResultFlow {
            it
        }
    }

    /**
     * 取消订阅
     */
    fun deleteSubscribe(item: GoodsPriceTrendSubscribeItem): Flow<Result2<Boolean>> {
        return flow {
            val params = RequestParams2.builder()
                .putString("subscribeId", item.subscribeId)
                .build()
            emit(
                MtopServiceFactory.getService(GoodsListApi::class.java)
                    .deleteSubscribe(params)
            )
        }.mapResultFlow {
            it
        }
    }
}
