/*
 * Fetches the skin configuration as a cold Flow that emits one Result2 on each path: a Failure
 * carrying the service's error code and message when the call is not successful, an empty-data
 * Failure when no result comes back, or a Success.
 */
package com.gallafen.mall.repository

import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.api.CommonApi
import com.gallafen.mall.bean.response.SkinConfig
import com.gallafen.mall.exception.DataException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.pullup.Result2
import request.RequestParams2

class AppSkinRepository {
    fun getResourcePkg(): Flow<Result2<SkinConfig>>  = flow {
        val service = MtopServiceFactory.instance.create(CommonApi::class.java)
        val requestParams = RequestParams2.builder().build()

        val apiResponse = service.getResourcePkg(requestParams)

        if (!apiResponse.isSuccess){
            emit(Result2.Failure(
                DataException(apiResponse.errorCode,
                apiResponse.errorMessage)
            ))
            // Returning here ends the flow, so a failed call never also emits a Success.
            return@flow
        }

        // A null data or a null result both lead to the empty-data Failure below.
        val skinConfig = apiResponse.data?.result
        if (skinConfig == null){
            emit(Result2.Failure(DataException.createEmpty()))
            return@flow
        }
        emit(Result2.Success(skinConfig))
    }
}
