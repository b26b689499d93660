/*
 * Declares the remote call that posts request parameters to the home layout endpoint at version
 * 1.1 and returns the home configuration inside two wrapper layers.
 */
package com.gallafen.mall.main3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.main3.bean.MainConfig
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * getHomeConfig is a suspend function, so it must be called from a coroutine, and the MainConfig
 * inside the result may be null.
 */
interface MainAPI {

    /**
     * 获取首页配置信息
     */
    @MtopPost("mtop.com.jym.layout.hsf.platformHome.getHomeLayout")
    @UseWua
    @ApiVersion("1.1")
    suspend fun getHomeConfig(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<MainConfig?>>
}
