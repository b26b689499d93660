/*
 * Declares the Mtop service that fetches float ball configuration; FloatBallModel creates it
 * through MtopServiceFactory and calls it from a coroutine.
 */
package com.gallafen.operation.floatball

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.operation.api.FloatBallBean
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface FloatBallApi {

    /**
     * FloatBallModel sends an empty RequestParams2 body; only the first bean of the returned list
     * is ever used.
     */
    @MtopPost("mtop.jym.appserver.home.floating.ball.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun fetchFloatBall(@Body data: RequestParams2): ApiResponse<DiabloDataResult<MutableList<FloatBallBean>>>
}
