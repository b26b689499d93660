/*
 * Declares suspend endpoints for the file-upload flow. Each is sent as an Mtop POST at API version
 * 1.0, with login required and the UseWua flag set. Callers pass a request-builder body and get
 * back an ApiResponse whose payload type differs per endpoint.
 */
package com.gallafen.mall.common.upload

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

interface FileUploadApi {


    /**
     * mtop.norrirel.trade.center.order.getSTSInfo
     */
    @MtopPost(value = "mtop.norrirel.trade.center.order.getSTSInfo")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getStsInfo(@Body data: MtopRequestBuilder): ApiResponse<GetSTSInfoRespDTO>

    /**
     * The result is wrapped twice, first in ApiResponse and then in DiabloDataResult. This differs
     * from getStsInfo, whose GetSTSInfoRespDTO sits directly inside ApiResponse, so callers must
     * unwrap both layers here.
     */
    @MtopPost(value = "mtop.jym.fileserver.applyFileUpload")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun applyFileUpload(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ApplyResultDTO>>

    /**
     * Uses the same request and response types as applyFileUpload but a different Mtop API name,
     * so code reading an ApplyResultDTO works with either call.
     */
    @MtopPost(value = "mtop.jym.appserver.file.upload.apply")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun applyAppserverUpload(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ApplyResultDTO>>

    /**
     * 变更文件权限为Private & 根据uri获取private地址
     */
    @MtopPost(value = "mtop.jym.fileserver.updateObjectPrivateAndGetUrl")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun updateObjectPrivateAndGetUrl(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<Map<String,String>>>
}
