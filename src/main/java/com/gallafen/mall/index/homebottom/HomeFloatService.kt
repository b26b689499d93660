/*
 * Declares the remote POST call, at API version 1.0, that returns the list of home bottom popup
 * configs consumed by HomeFloatAdManager.
 */
package com.gallafen.mall.index.homebottom

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2 as RequestParams
import response.ApiResponse

interface HomeFloatService {
    @MtopPost("mtop.jym.appserver.home.root.popup.config.get")
    @ApiVersion("1.0")
    suspend fun getHomeBottomPopupConfig(@Body data: RequestParams): ApiResponse<DiabloDataResult<List<HomeBottomConfig>>>
}
