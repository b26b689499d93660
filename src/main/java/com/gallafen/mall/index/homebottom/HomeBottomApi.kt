/*
 * Declares one suspending MTOP POST call, version 1.0, that sends a request-builder body and
 * returns the home bottom popup configs as a list wrapped in DiabloDataResult inside ApiResponse.
 */
package com.gallafen.mall.index.homebottom

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2.MtopRequestBuilder

/**
 * Because the method is suspend, callers must invoke it from a coroutine or another suspend
 * function.
 */
interface HomeBottomApi {
    // 获取首页底部弹框配置 API
    @MtopPost(value = "mtop.jym.appserver.home.root.popup.config.get")
    @ApiVersion(value = "1.0")
    suspend fun getHomeBottomPopupConfig(@Body() data: MtopRequestBuilder): ApiResponse<DiabloDataResult<List<HomeBottomConfig>>>
}
