/*
 * Declares three suspend MTOP POST endpoints for share passwords and code-based jump info. Each is
 * version 1.0, carries the @UseWua flag and takes a RequestParams2 body. Each returns an
 * ApiResponse wrapping a DiabloDataResult of its bean.
 */
package com.gallafen.mall.parse.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.parse.bean.CodeValueBean
import com.gallafen.mall.parse.bean.CreateSharePwdBean
import com.gallafen.mall.parse.bean.ParseSharePwdResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface ParseApi {

    /**
     * Creates a share password and returns CreateSharePwdBean.
     */
    @MtopPost("mtop.jym.appserver.share.password.create")
    @ApiVersion("1.0")
    @UseWua
    suspend fun createSharePassword(@Body data: RequestParams2) : ApiResponse<DiabloDataResult<CreateSharePwdBean>>

    /**
     * Analyzes a share password into the ParseSharePwdResult that the popup dialog renders.
     */
    @MtopPost("mtop.jym.appserver.share.password.analyze")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getPwdAnalyze(@Body data: RequestParams2) : ApiResponse<DiabloDataResult<ParseSharePwdResult>>

    /**
     * Resolves a code to a CodeValueBean.
     */
    @MtopPost("mtop.jym.appserver.config.getWapToAppJumpInfoByCode")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getWapToAppJumpInfoByCode(@Body data: RequestParams2) : ApiResponse<DiabloDataResult<CodeValueBean>>
}
