/*
 * Requests pull-up info for an ad click id as a cold Flow that emits one Result2 on each path: a
 * service-error Failure, an empty-data Failure, or a Success with the info.
 */
package com.gallafen.mall.repository

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.bean.UserGrowthPullUpInfo
import com.gallafen.mall.exception.DataException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.pullup.Result2
import request.RequestParams2

class AppUserGrowthPullUpRepository {
    fun getUserGrowPullUpUrl(adClickId:String?): Flow<Result2<UserGrowthPullUpInfo>> = flow {

        // adClickId may be null; it is passed to put as received.
        val requestParams = RequestParams2.builder()
            .put("adClickId", adClickId)
            .build()
        val service = MtopServiceFactory.instance.create(CommonApi::class.java)
        // The call sits inside the flow builder, so each collection sends a new request.
        val apiResponse = service.getClickPullUpInfo(requestParams)

        if (!apiResponse.isSuccess){
            emit(
                Result2.Failure(
                    DataException(
                apiResponse.errorCode,
                    apiResponse.errorMessage
            )
                )
            )
            // Returning here keeps the error Failure as the flow's only emission.
            return@flow
        }

        // Missing data and missing result are treated alike and both become the empty-data
        // Failure.
        val pullUpInfo = apiResponse.data?.result
        if (pullUpInfo == null){
            emit(Result2.Failure(DataException.createEmpty()))
            return@flow
        }
        emit(Result2.Success(pullUpInfo))
    }
}
