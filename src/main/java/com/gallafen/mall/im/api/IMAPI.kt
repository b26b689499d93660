/*
 * Declares suspend Mtop POST calls for the IM server: fetching a token, initialising and querying
 * an official account, reading the blacklist and cancelling a default-top setting. Every call
 * posts a RequestParams2 body at API version 1.0, carries the UseWua and NeedLogin annotations,
 * and returns an ApiResponse wrapping a DiabloDataResult. Callers must unwrap both layers to reach
 * the payload.
 */
package com.gallafen.mall.im.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.im.model.IMToken
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

interface IMAPI {

    /**
     * The payload is an IMToken model.
     */
    @MtopPost("mtop.jym.appserver.imserver.token.fetch.get")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getToken(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<IMToken>>

    @MtopPost("mtop.jym.imserver.offiaccount.init")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun createOfficialAccount(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<String>>

    /**
     * The payload is a list of plain strings.
     */
    @MtopPost("mtop.jym.appserver.imserver.user.blacklist.get")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getBlacklist(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<List<String>>>

    /**
     * The payload is a single String.
     */
    @MtopPost("mtop.jym.imserver.offiaccount.cid.get")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun getOfficialAccountCid(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<String>>

    /**
     * The API name string must match the server's name character for character, so it is kept
     * exactly as written.
     */
    @MtopPost("mtop.jym.imserver.offiaccount.couversation.defaultTop.cancel")
    @UseWua
    @ApiVersion("1.0")
    @NeedLogin
    suspend fun defaultTopCancel(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<String>>
}
