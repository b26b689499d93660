/*
 * Declares four suspend POST endpoints used by the upload flow. Every call requires a logged-in
 * user, sends RequestParams2 as its body at API version 1.0, and returns its payload inside
 * ApiResponse. All but getStsInfo also wrap the payload in DiabloDataResult.
 */
package com.gallafen.mall.common.upload

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2

interface UploadApi {

    /**
     * Unlike the other three calls, the DTO comes back directly in ApiResponse, so callers unwrap
     * one layer less.
     */
    @NeedLogin
    @MtopPost("mtop.norrirel.trade.center.order.getSTSInfo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getStsInfo(@Body data: RequestParams2): ApiResponse<GetSTSInfoRespDTO>

    @NeedLogin
    @MtopPost("mtop.jym.appserver.file.upload.apply")
    @UseWua
    @ApiVersion("1.0")
    suspend fun applyUpload(@Body data: RequestParams2): ApiResponse<DiabloDataResult<ApplyResultDTO>>

    @NeedLogin
    @MtopPost("mtop.jym.fileserver.applyFileUpload")
    @UseWua
    @ApiVersion("1.0")
    suspend fun applyFileUpload(@Body data: RequestParams2): ApiResponse<DiabloDataResult<ApplyResultDTO>>

    /**
     * The payload is an untyped string-to-string map rather than a DTO, so callers must look up
     * keys by name.
     */
    @NeedLogin
    @MtopPost("mtop.jym.fileserver.updateObjectPrivateAndGetUrl")
    @UseWua
    @ApiVersion("1.0")
    suspend fun updatePrivateAndGetUrl(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Map<String, String>>>
}
