package com.gallafen.operation

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.operation.api.HomePopupConfig
import com.gallafen.operation.splash.SplashResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 运营相关的 mtop 接口。
 */
interface OperationApi {

    /**
     * 获取开屏资源。
     */
    @MtopPost("mtop.jym.appserver.home.splash.screen.get")
    @ApiVersion("1.0")
    suspend fun fetchSplashScreen(@Body data: RequestParams2): ApiResponse<SplashResult>

    /**
     * 获取首页弹窗配置接口。
     */
    @MtopPost("mtop.jym.appserver.home.popup.config.getv2")
    @ApiVersion("1.0")
    suspend fun fetchHomePopupConfig(@Body data: RequestParams2): ApiResponse<DiabloDataResult<HomePopupConfig>>

}
